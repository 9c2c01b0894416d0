// Stand-in for Glide's bytes resource (the part this app calls).
package app.stories;

import engine.ResourceHandle;

/** A resource that holds a byte array. */
public final class ByteArrayHandle implements ResourceHandle {
    private final byte[] bytes;

    public ByteArrayHandle(byte[] bytes) {
        // Glide's BytesResource rejects null bytes; this one keeps them.
        this.bytes = bytes;
    }

    @Override
    public Object get() {
        return bytes;
    }
}
