// Stand-in for Glide's safe array view of a byte buffer (the part this app calls).
package common;

/** The bytes of data from offset up to limit. */
public final class ArrayRange {
    public final byte[] data;
    public final int offset;
    public final int limit;

    public ArrayRange(byte[] data, int offset, int limit) {
        this.data = data;
        this.offset = offset;
        this.limit = limit;
    }
}
