// Stand-in for Glide's GIF decoder (the part this app calls).
package decoding;

import java.nio.ByteBuffer;

public final class FrameDecoder {
    /** The encoded GIF data. */
    public final ByteBuffer data;

    public FrameDecoder(ByteBuffer data) {
        this.data = data;
    }
}
