// Stand-in for androidx.core's text direction algorithm (the part this app calls).
package text.matcher;

public interface CharClassifier {
    /** 0 for a match, 1 for no match, anything else when the text does not tell. */
    int classify(CharSequence s, int offset);
}
