/*
 * Checks StorySerializer in four roles, all fed from one ASCII byte array: construction with a
 * kind, a listener target, a file encoder and a byte converter. The encoder and converter take the
 * bytes from the buffer behind an AnimatedDrawable, and the assertions show which part of the
 * buffer they use.
 */
package app.stories;

import decoding.FrameDecoder;
import engine.ResourceHandle;
import gif.AnimatedDrawable;
import load.LoadOptions;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** StorySerializer's roles besides the story formats: its kinds, the task it starts, GIF encoder and converter. */
@RunWith(RobolectricTestRunner.class)
public class StorySerializerPartsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void kindsTaskAndGifData() throws Exception {
        // Kinds 17 and 20 are both rejected with a RuntimeException.
        assertThrows(RuntimeException.class, () -> new StorySerializer(17));
        assertThrows(RuntimeException.class, () -> new StorySerializer(20));
        // A one-element array lets the lambda raise a counter, since a captured local must be
        // effectively final.
        int[] started = {0};
        new StorySerializer().addListener(() -> started[0]++);
        // The count is checked at once with no waiting, so the listener runs synchronously inside
        // addListener.
        assertEquals(1, started[0]);

        byte[] gif = "GIF89a-frames".getBytes("US-ASCII");
        ByteBuffer data = ByteBuffer.wrap(gif);
        data.position(7);
        ResourceHandle resource = () -> new AnimatedDrawable(new FrameDecoder(data));
        StorySerializer encoder = new StorySerializer();
        File out = tmp.newFile("anim.gif");
        assertTrue(encoder.encode(resource, out, new LoadOptions()));
        assertArrayEquals(gif, Files.readAllBytes(out.toPath()));
        assertEquals(7, data.position());
        // A folder as the target makes encode report false rather than throw.
        assertFalse(encoder.encode(resource, tmp.newFolder(), new LoadOptions()));
        assertArrayEquals(gif, (byte[]) encoder.convert(resource, new LoadOptions()).get());
        // A view into part of a larger array gives just its own bytes.
        ByteBuffer part = ByteBuffer.wrap(gif, 3, 3).slice();
        // Options may be null for convert.
        assertArrayEquals("89a".getBytes("US-ASCII"), (byte[]) encoder.convert(() -> new AnimatedDrawable(new FrameDecoder(part)), null).get());
    }
}
