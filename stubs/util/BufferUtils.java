// Stand-in for Glide's byte buffer utilities (the part this app calls).
package util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.atomic.AtomicReference;

public final class BufferUtils {
    /** A reusable temporary byte array. */
    public static final AtomicReference<byte[]> bufferRef = new AtomicReference<>();

    private BufferUtils() {
    }

    /** Writes the buffer's bytes from position 0 up to its limit to file, replacing its content. */
    public static void writeToFile(ByteBuffer buffer, File file) throws IOException {
        buffer.position(0);
        try (FileChannel channel = new FileOutputStream(file).getChannel()) {
            while (buffer.hasRemaining()) {
                channel.write(buffer);
            }
            channel.force(false);
        }
    }
}
