/*
 * Holds a static helper only; concat uses plain string concatenation, so a null prefix with 5
 * gives "null5".
 */
package app.text;

/** String helpers for the app. */
public final class StringUtil {
    private StringUtil() {
    }

    /** Joins a text and a number, e.g. ("0", 5) gives "05". */
    public static String concat(String prefix, int value) {
        return prefix + value;
    }
}
