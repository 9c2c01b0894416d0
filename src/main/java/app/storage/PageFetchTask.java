/*
 * Reads the image entry for pageId from the archive name + ".dat" into pageHolder.imageBytes, then
 * posts the holder to the weakly held target on the main thread under code 4. The context is also
 * weakly held, and if it has been collected the task stops before posting anything. Unavailable
 * storage posts ViewUpdateTask code 0 instead, which hands null to DetailFragment.onPageLoaded.
 */
package app.storage;

import android.content.Context;
import android.util.Log;

import net.lingala.zip4j.model.FileHeader;
import app.dispatch.DispatchRunnable;
import net.lingala.zip4j.exception.ZipException;
import app.story.StoryPreviewData;
import net.lingala.zip4j.io.inputstream.ZipInputStream;
import app.support.SoundEffects;
import app.support.ThreadUtils;
import net.lingala.zip4j.ZipFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

public final class PageFetchTask implements Runnable {
    public final LocalFiles provider;
    public final WeakReference contextRef;
    public final WeakReference ref;
    public final String name;
    public final int pageId;
    public final StoryPreviewData pageHolder;

    public PageFetchTask(LocalFiles provider, WeakReference contextRef, WeakReference adapterRef, String name, int pageId, StoryPreviewData pageHolder) {
        this.provider = provider;
        this.contextRef = contextRef;
        this.ref = adapterRef;
        this.name = name;
        this.pageId = pageId;
        this.pageHolder = pageHolder;
    }

    @Override
    public final void run() {
        // Start of the elapsed time logged below, covering archive opening and reading.
        long startTime = System.currentTimeMillis();
        Context context = (Context) contextRef.get();
        // Without a context nothing can be posted to the main thread, so the target gets no
        // callback at all.
        if (context == null) {
            return;
        }
        if (LocalFiles.isStorageUnavailable(context)) {
            Log.d("LocalFilesProvider", "storage not available");
            ThreadUtils.runOnMainThread(context, new ViewUpdateTask(ref, 0));
            return;
        }
        try {
            File archiveFile = new File(LocalFiles.getDataDir(context), name + ".dat");
            // Opened with no password; one is set only for encrypted archives.
            ZipFile archive = new ZipFile(archiveFile, null);
            if (archive.isEncrypted()) {
                archive.setPassword(SoundEffects.buildKeyName(context).toCharArray());
            }
            FileHeader entry = LocalFiles.findImage(pageId, archive);
            // A missing entry leaves pageHolder.imageBytes unchanged, and the holder is still
            // dispatched.
            if (entry != null) {
                ZipInputStream entryStream = archive.getInputStream(entry);
                try {
                    pageHolder.imageBytes = LocalFiles.readStream(entryStream);
                } finally {
                    LocalFiles.closeStream(entryStream);
                }
            }
        } catch (ZipException e) {
            Log.e("LocalFilesProvider", "ZipException", e);
        } catch (FileNotFoundException e) {
            Log.e("LocalFilesProvider", "FileNotFoundException", e);
        } catch (IOException e) {
            Log.e("LocalFilesProvider", "IOException", e);
        }
        Log.d("LocalFilesProvider",
                "fetchPage - time: " + (System.currentTimeMillis() - startTime) + "ms");
        ThreadUtils.runOnMainThread(context, new DispatchRunnable(ref, 4, pageHolder));
    }
}
