// Stand-in for androidx.core's first-strong text direction algorithm (the part this app calls).
package text.matcher;

/** Looks at the first character with a strong direction from offset on: 0 right-to-left, 1 left-to-right, 2 none. */
public final class AppMatcherSource implements CharClassifier {
    public static final AppMatcherSource DEFAULT = new AppMatcherSource();

    @Override
    public int classify(CharSequence s, int offset) {
        // This scans to the end of s, whereas androidx's FirstStrong checks only a given count of
        // characters from the start.
        for (int i = offset; i < s.length(); i++) {
            switch (Character.getDirectionality(s.charAt(i))) {
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                    return 1;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                    return 0;
                default:
                    break;
            }
        }
        return 2;
    }
}
