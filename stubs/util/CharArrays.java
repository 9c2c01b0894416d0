// Stand-in for Glide's Util character table (the part this app calls).
package util;

public final class CharArrays {
    /** The hex digits. */
    public static final char[] CHARS = "0123456789abcdef".toCharArray();

    private CharArrays() {
    }
}
