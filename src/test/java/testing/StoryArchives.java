/*
 * Writes fixture files in formats the app reads: story .dat archives with story(), and a server
 * meta.dat with meta(), whose entries come from book(). Every entry goes through add(), which
 * streams an in-memory byte array into a zip4j ZipFile and encrypts it with AES-256 only when a
 * password is given. key() gets the password the app expects by briefly swapping
 * AppSettings.instance.session, so it needs AppSettings.instance to exist, or it throws
 * NullPointerException. Checked IOException and JSONException become AssertionError, so a failed
 * fixture fails the test.
 */
package testing;

import android.content.Context;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import app.support.AppSettings;
import app.support.SoundEffects;
import language.StringResolver;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Builds story archives and a server's meta.dat with zip4j, in the formats the app reads. */
public final class StoryArchives {
    private StoryArchives() {
    }

    /** {@code <external files>/data/<region>}, the folder LocalFiles.getDataDir / StoriesTask scan. */
    public static File regionDir(Context ctx, String region) {
        // getExternalFilesDir(null) is the root of the app-specific external files area.
        return new File(ctx.getExternalFilesDir(null), "data" + File.separator + region);
    }

    /**
     * The archive key the app uses for {@code region}: SoundEffects.buildKeyName with that region
     * as the session for the call (the session is put back after). Call after AppDriver.start().
     */
    public static String key(Context ctx, String region) {
        AppSettings settings = AppSettings.instance;
        // The old session is put back in finally, even if buildKeyName throws, so the rest of the
        // test sees the app's own session.
        StringResolver old = settings.session;
        settings.session = new StringResolver(region);
        try {
            return SoundEffects.buildKeyName(ctx);
        } finally {
            settings.session = old;
        }
    }

    /**
     * Writes {@code <regionDir>/<id>.dat}: text.txt (name, version, isDebug false, one entry per
     * page with number 0..pages-1, textUp/textDown "Up N"/"Down N" for N = 1..pages, colours, sizes,
     * paddings), cover.webp (a small PNG), and per page {@code NN.png} and {@code NN.ogg}, NN the
     * page's number (the reader finds a page's image by its number and its narration by its index
     * from 0, LocalFiles.findImage / findAudio). A version such as "1,0" marks a free (pinned)
     * story, usable without the purchase. pages = 0 gives a
     * preview holding only the cover and text.txt. password null writes a plain zip, otherwise
     * AES-256 (the app's key is {@code SoundEffects.buildKeyName(ctx)} once a region is set).
     */
    public static File story(File regionDir, String id, String name, int version, int pages, String password) {
        return story(regionDir, id, name, String.valueOf(version), pages, password);
    }

    /** As above, with the version text as written into text.txt (e.g. "1,0"). */
    public static File story(File regionDir, String id, String name, String version, int pages, String password) {
        try {
            // mkdirs returns false when the folder already exists; that result is ignored.
            regionDir.mkdirs();
            File out = new File(regionDir, id + ".dat");
            // The old file is deleted first, since zip4j adds entries to an existing archive
            // rather than replacing it.
            out.delete();
            JSONArray list = new JSONArray();
            // The entry counter runs from 1 while the page numbers start at 0. For example, pages
            // = 3 gives numbers 0, 1 and 2, with texts "Up 1" to "Up 3".
            for (int i = 1; i <= pages; i++) {
                list.put(new JSONObject().put("number", i - 1).put("textUp", "Up " + i).put("textDown", "Down " + i)
                        .put("textUpColor", "#ff0000").put("textDownColor", "#00ff00")
                        .put("textUpBackground", "#80000000").put("textDownBackground", "#40ffffff")
                        .put("textUpSize", "1.5").put("textDownSize", "0.5")
                        .put("textUpPadding", "12,8").put("textDownPadding", "4,6"));
            }
            JSONObject text = new JSONObject().put("name", name).put("version", version)
                    .put("isDebug", false).put("pages", list);
            // The password given to ZipFile alone does not encrypt; each entry's ZipParameters
            // from add() decides that.
            ZipFile zip = password == null ? new ZipFile(out) : new ZipFile(out, password.toCharArray());
            add(zip, "text.txt", text.toString().getBytes(StandardCharsets.UTF_8), password);
            add(zip, "cover.webp", png(0xff3366cc), password);
            for (int i = 1; i <= pages; i++) {
                // The name is zero-padded to two digits: i = 1 gives "00", i = 10 gives "09" and i
                // = 11 gives "10".
                String n = i - 1 > 9 ? String.valueOf(i - 1) : "0" + (i - 1);
                // The OR keeps the alpha at 0xff for any i. For example, i = 1 gives 0xff203040
                // and i = 2 gives 0xff406080.
                add(zip, n + ".png", png(0xff000000 | (i * 0x203040)), password);
                // Each audio entry is the four-byte "OggS" header plus the page's counter as a
                // byte, so every page's audio differs.
                add(zip, n + ".ogg", new byte[] {'O', 'g', 'g', 'S', (byte) i}, password);
            }
            zip.close();
            return out;
        } catch (IOException | JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Writes {@code <dir>/meta.dat}: a plain zip holding books.json with version, imagesWidth
     * 1440, imagesHeight 1080, metaCheckInterval 7200000 and the given books (see {@link #book}).
     */
    public static File meta(File dir, int version, JSONObject... books) {
        try {
            dir.mkdirs();
            File out = new File(dir, "meta.dat");
            out.delete();
            JSONArray list = new JSONArray();
            for (JSONObject b : books) {
                list.put(b);
            }
            // The version is written as a string while the image sizes are numbers.
            // metaCheckInterval is 7200000 ms, which is two hours.
            JSONObject json = new JSONObject().put("version", String.valueOf(version)).put("imagesWidth", 1440)
                    .put("imagesHeight", 1080).put("metaCheckInterval", 7200000L).put("books", list);
            ZipFile zip = new ZipFile(out);
            // A null password stores books.json unencrypted.
            add(zip, "books.json", json.toString().getBytes(StandardCharsets.UTF_8), null);
            zip.close();
            return out;
        } catch (IOException | JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** One books.json entry (isDebug false); files/filesPreview are server paths such as "rs/12.dat". */
    public static JSONObject book(String id, String name, int version, int versionPreview, String files, String filesPreview, int sizeMb) {
        try {
            // The version values are written as strings, as meta() does.
            JSONObject b = new JSONObject().put("id", id).put("name", name).put("version", String.valueOf(version))
                    .put("versionPreview", String.valueOf(versionPreview)).put("files", files).put("isDebug", false)
                    .put("size", sizeMb);
            // A null filesPreview leaves the key out entirely.
            if (filesPreview != null) {
                b.put("filesPreview", filesPreview);
            }
            return b;
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static void add(ZipFile zip, String name, byte[] data, String password) throws IOException {
        // Fresh parameters are made per entry. Only encryption is set, so compression stays at
        // zip4j's default.
        ZipParameters p = new ZipParameters();
        p.setFileNameInZip(name);
        if (password != null) {
            p.setEncryptFiles(true);
            p.setEncryptionMethod(EncryptionMethod.AES);
            p.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
        }
        zip.addStream(new java.io.ByteArrayInputStream(data), p);
    }

    /** A real 8x6 PNG of one colour. */
    private static byte[] png(int argb) throws IOException {
        // Every pixel of the 8x6 image gets the same ARGB value, so the image is one colour.
        BufferedImage img = new BufferedImage(8, 6, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 6; y++) {
                img.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The cover also gets these PNG bytes, even though its entry name ends in .webp.
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
