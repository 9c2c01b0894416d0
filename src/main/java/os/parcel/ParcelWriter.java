/*
 * Reads and writes keyed fields in a Parcel, each starting with an int length and an int key.
 * Writing reserves that header with a zero length and patches it when the next key begins; reading
 * jumps from header to header by those lengths until end. copy starts a nested reader at the
 * current parcel position with a tag indented by two spaces.
 */
package os.parcel;

import android.os.Parcel;
import android.util.ArrayMap;
import android.util.SparseIntArray;

import app.text.StringHelpers;

public final class ParcelWriter extends ParcelOutput {
    public final Parcel parcel;
    public final int start;
    public final int end;

    /**
     * Offset of the next field header for seekKey to read.
     */
    public int position;
    public int lastKey = -1;
    public int currentKey = -1;

    public final SparseIntArray indexOffsets = new SparseIntArray();
    public final String tag;

    public ParcelWriter(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "",
                new ArrayMap(), new ArrayMap(), new ArrayMap());
    }

    public ParcelWriter(Parcel parcel, int start, int end, String tag, ArrayMap readCache, ArrayMap writeCache, ArrayMap classCache) {
        super(readCache, writeCache, classCache);
        this.parcel = parcel;
        this.start = start;
        this.end = end;
        this.position = start;
        this.tag = tag;
    }

    @Override
    public final ParcelWriter copy() {
        int readStart = parcel.dataPosition();
        // A reader that has not yet read anything passes on its full end; otherwise the copy stops
        // at this reader's next header.
        return new ParcelWriter(parcel, readStart, position == start ? end : position, StringHelpers.concat(new StringBuilder(), tag, "  "), readCache, writeCache, classCache);
    }

    @Override
    public final boolean seekKey(int key) {
        // Walk through the fields until the key is reached or passed.
        while (position < end) {
            if (currentKey == key) {
                return true;
            }
            // Keys are compared as decimal strings, so key 10 counts as before key 9, and the
            // starting -1 before any non-negative key.
            if ((String.valueOf(currentKey)).compareTo(String.valueOf(key)) > 0 ) {
                return false;
            }
            parcel.setDataPosition(position);
            int readLength = parcel.readInt();
            currentKey = parcel.readInt();
            position += readLength;
        }
        return currentKey == key;
    }

    @Override
    public final void writeKey(int key) {
        // Patch the length of the previous field before starting a new one.
        if (lastKey >= 0) {
            int dataPosition = indexOffsets.get(lastKey);
            int endPosition = parcel.dataPosition();
            // The length counts from the header's own start and so includes its 8 bytes: a header
            // at 100 followed by 12 payload bytes gets 20, the step seekKey adds to position.
            int prevLength = endPosition - dataPosition;
            parcel.setDataPosition(dataPosition);
            parcel.writeInt(prevLength);
            parcel.setDataPosition(endPosition);
        }
        lastKey = key;
        indexOffsets.put(key, parcel.dataPosition());
        parcel.writeInt(0); // length
        parcel.writeInt(key); // key int
    }
}
