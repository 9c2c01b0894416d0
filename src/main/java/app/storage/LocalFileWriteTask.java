/*
 * Extracts one audio entry from the archive name + ".dat" in the data directory into a cache file,
 * then reports to the weakly held listener on the main thread. A file already cached under the
 * padded index is reused without opening the archive, and unavailable storage goes straight to a
 * ViewUpdateTask. Encrypted archives get a password built from the context before
 * LocalFiles.findAudio locates the entry.
 */
package app.storage;

import android.content.Context;
import android.util.Log;

import app.text.StringHelpers;

import app.dispatch.DispatchRunnable;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.inputstream.ZipInputStream;
import app.support.SoundEffects;
import app.support.ThreadUtils;
import net.lingala.zip4j.ZipFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public final class LocalFileWriteTask implements Runnable {
    public final LocalFiles provider;
    public final Context context;
    public final WeakReference listenerRef;
    public final int index;
    public final String name;

    public LocalFileWriteTask(LocalFiles provider, Context applicationContext, WeakReference dListener, int pagePosition, String name) {
        this.provider = provider;
        context = applicationContext;
        listenerRef = dListener;
        index = pagePosition;
        this.name = name;
    }

    /**
     * Extracts the entry at index into the cache. It reports code 7 with the path, or code 6 with
     * the cached File, or code 9 when storage is unavailable. Failures are logged and keep no file.
     */
    @Override
    public final void run() {
        // Holds the callback for the two early outcomes, storage unavailable or file already
        // cached, which share the post at the end.
        Runnable runnable;
        if (LocalFiles.isStorageUnavailable(context)) {
            Log.d("LocalFilesProvider", "storage not available");
            runnable = new ViewUpdateTask(listenerRef, 9);
        } else {
            File cacheDir = new File(LocalFiles.getDataDir(context), "cache");
            cacheDir.exists();
            // mkdirs creates the directory and any missing parents, and only returns false when it
            // already exists.
            cacheDir.mkdirs();
            String key = LocalFiles.padIndex(index);
            // The cache name depends only on the padded index, not on the archive name, so
            // archives sharing an index share one cache file.
            File cached = new File(cacheDir, StringHelpers.concat("a", key, ".tmp"));
            if (!cached.exists()) {
                String errorName = "IOException";
                IOException error;
                try {
                    File archiveFile = new File(LocalFiles.getDataDir(context), name + ".dat");
                    // Opened with no password; one is set only when isEncrypted reports it is
                    // needed.
                    ZipFile archive = new ZipFile(archiveFile, null);
                    if (archive.isEncrypted()) {
                        archive.setPassword(SoundEffects.buildKeyName(context).toCharArray());
                    }
                    ZipInputStream entryStream = archive.getInputStream(LocalFiles.findAudio(index, archive));
                    File target = new File(cacheDir, "a" + key + ".tmp");
                    if (!target.exists()) {
                        // Registers the file for deletion when the VM exits normally.
                        target.deleteOnExit();
                        OutputStream out = new FileOutputStream(target);
                        byte[] buffer = new byte[1024];
                        // Copies in 1024-byte chunks; read returns -1 at the end of the entry, and
                        // any non-positive count ends the loop.
                        while (true) {
                            int read = entryStream.read(buffer, 0, 1024);
                            if (read <= 0) {
                                break;
                            }
                            out.write(buffer, 0, read);
                        }
                        out.close();
                    }
                    LocalFiles.closeStream(entryStream);
                    String absolutePath = target.getAbsolutePath();
                    // Returning here skips the shared post at the end, which serves only codes 9
                    // and 6.
                    ThreadUtils.runOnMainThread(context, new DispatchRunnable(listenerRef, 7, absolutePath));
                    return;
                } catch (ZipException e) {
                    error = e;
                    errorName = "ZipException";
                } catch (FileNotFoundException e) {
                    error = e;
                    errorName = "FileNotFoundException";
                } catch (IOException e) {
                    error = e;
                }
                // On failure the listener receives no callback, and a partly written file is
                // removed so that a later run does not take it for the whole entry.
                Log.d("LocalFilesProvider", errorName, error);
                cached.delete();
                return;
            }
            // The entry was already extracted, so the listener gets the File itself.
            runnable = new DispatchRunnable(listenerRef, 6, cached);
        }
        ThreadUtils.runOnMainThread(context, runnable);
    }
}
