// Stand-in for androidx.versionedparcelable's VersionedParcel (the part this app calls).
package os.parcel;

import android.util.ArrayMap;

/**
 * A parcel read and written field by field, each field under an int key. The caches (shared by
 * nested copies) hold the looked-up read methods, write methods and classes.
 */
public abstract class ParcelOutput {
    public final ArrayMap readCache;
    public final ArrayMap writeCache;
    public final ArrayMap classCache;

    public ParcelOutput(ArrayMap readCache, ArrayMap writeCache, ArrayMap classCache) {
        this.readCache = readCache;
        this.writeCache = writeCache;
        this.classCache = classCache;
    }

    /** A parcel for a nested object, reading on from the current position. */
    public abstract ParcelOutput copy();

    /** Moves to the field with this key; false when there is none. */
    public abstract boolean seekKey(int key);

    /** Starts writing the field with this key. */
    public abstract void writeKey(int key);
}
