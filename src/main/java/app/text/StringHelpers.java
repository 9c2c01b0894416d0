/*
 * Holds static string helpers only; the private constructor prevents instances.
 */
package app.text;

/** String helpers and the stories list's state names. */
public final class StringHelpers {
    private StringHelpers() {
    }

    /** The name of a StoriesListFragment state, for the log. */
    public static String stateName(int state) {
        // These codes are the setState values used elsewhere, for example 3 after a download error
        // and 4 for the shown list. Any other value gives the text "null", not a null reference.
        switch (state) {
            case 0: return "NONE";
            case 1: return "RESET";
            case 2: return "INIT";
            case 3: return "LOADING";
            case 4: return "LIST";
            case 5: return "DOWNLOAD_ALL";
            case 6: return "DOWNLOAD_STORY";
            case 7: return "DOWNLOAD_FAILED";
            default: return "null";
        }
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Appends to the given builder, so the builder keeps the added text afterward.
     */
    public static String concat(StringBuilder sb, String first, String second) {
        return sb.append(first).append(second).toString();
    }

    /** The check of a value cast to a type this app never receives; nothing is done with it. */
    public static void checkCast(Object value) {
    }
}
