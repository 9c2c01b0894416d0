/*
 * Deletes stored story data on a background thread, with the mode choosing what to remove: mode 0
 * deletes only the data/data.dat file, mode 1 hands the whole clean-up to LocalFiles.clearData,
 * and any other mode deletes the cache folder recursively. The context is held weakly, so if it
 * has been collected before run() executes, nothing is deleted.
 */
package app.storage;

import android.content.Context;

import java.io.File;
import java.lang.ref.WeakReference;

public final class CacheClearTask implements Runnable {
    private final int mode;
    private final LocalFiles storage;
    private final WeakReference contextRef;

    public CacheClearTask(LocalFiles storage, WeakReference weakReference, int mode) {
        this.mode = mode;
        this.storage = storage;
        this.contextRef = weakReference;
    }

    public final void run() {
        File dataDir;
        switch (this.mode) {
            case 0:
                // Throws NullPointerException when storage is null; the returned class is not
                // used.
                storage.getClass();
                Context c = (Context) this.contextRef.get();
                if (c != null) {
                    dataDir = LocalFiles.getDataDir(c);
                    File dataFolder = new File(dataDir, "data");
                    File zipFile = new File(dataFolder, "data.dat");
                    // The existence check makes a second run with the same mode a no-op.
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                }
                return;
            case 1:
                storage.getClass();
                Context c1 = (Context) this.contextRef.get();
                if (c1 != null) {
                    LocalFiles.clearData(c1);
                }
                return;
            default:
                storage.getClass();
                Context c2 = (Context) this.contextRef.get();
                if (c2 != null) {
                    dataDir = LocalFiles.getDataDir(c2);
                    File cacheDir = new File(dataDir, "cache");
                    if (cacheDir.exists()) {
                        LocalFiles.deleteRecursive(cacheDir);
                    }
                }
                return;
        }
    }
}
