/*
 * Runs background jobs chosen by kind, each reading its arguments from four untyped slots. Kinds 0
 * to 2 get a Context from the weak reference in second, do file work for LocalFiles, and post a
 * result task to the main thread through ThreadUtils.runOnMainThread. Kind 0 totals per-country
 * data sizes, kind 1 reads story pages from an archive, and kind 2 deletes files in the data root.
 * If that Context has been collected, nothing is done or posted. Any other kind passes a payload
 * through s2.b_2's collaborators and schedules s2.a_2 on its e.
 */
package app.storage;

import android.content.Context;
import android.util.Log;

import app.stories.StorySerializer;
import app.story.ProductCountries;
import app.story.StoryItem;
import app.support.SoundEffects;
import app.support.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

public final class FileTask implements Runnable {
    /**
     * Each slot is cast according to kind, so constructor order must match. For kinds 0 to 2 they
     * are LocalFiles, a weak Context, a weak result receiver, and then a Context, an archive base
     * name String or a List of StoryItem respectively.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int kind;

    public FileTask(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                LocalFiles localFiles = (LocalFiles) this.first;
                WeakReference weakReference = (WeakReference) this.second;
                WeakReference weakReference2 = (WeakReference) this.third;
                Context context = (Context) this.fourth;
                localFiles.getClass();
                Context context1 = (Context) weakReference.get();
                if (context1 != null) {
                    HashMap map = new HashMap();
                    MapCallbackTask mapCallbackTask;
                    // When storage is unavailable the empty map is posted with kind 0; otherwise
                    // the filled map is posted with kind 1.
                    if (LocalFiles.isStorageUnavailable(context1)) {
                        Log.d("LocalFilesProvider", "storage not available");
                        mapCallbackTask = new MapCallbackTask(weakReference2, map, 0);
                    } else {
                        float sz;
                        // Sizes are read under fourth's external files dir, not the weakly held
                        // Context. A null dir, as when shared storage is missing, leaves the map
                        // empty, and it is still sent with kind 1.
                        File dir = context.getExternalFilesDir(null);
                        if (dir != null) {
                            for (String code : ProductCountries.countryCodes) {
                                File codeDir = new File(dir.getAbsolutePath() + File.separator + "data" + File.separator + code);
                                if (codeDir.exists()) {
                                    // Only files that NameFilter mode 3 accepts are counted. A
                                    // country without such files gets no entry at all rather than
                                    // 0.
                                    File[] files = codeDir.listFiles(new NameFilter(3));
                                    if (files != null && files.length > 0) {
                                        // total size in megabytes
                                        float totalSize = 0f;
                                        for (File f : files) {
                                            sz = (float) f.length();
                                            // Bytes become megabytes: 3145728 bytes gives 3.0, and
                                            // an empty file adds 0.
                                            if (sz > 0.0f) {
                                                sz = sz / 1048576.0f;
                                            }
                                            totalSize += sz;
                                        }
                                        map.put(code, totalSize);
                                    }
                                }
                            }
                        }
                        mapCallbackTask = new MapCallbackTask(weakReference2, map, 1);
                    }
                    ThreadUtils.runOnMainThread(context1, mapCallbackTask);
                }
                return;
            case 1:
                LocalFiles localFiles2 = (LocalFiles) this.first;
                WeakReference weakReference3 = (WeakReference) this.second;
                WeakReference weakReference4 = (WeakReference) this.third;
                String configFile = (String) this.fourth;
                localFiles2.getClass();
                long startTime;
                startTime = System.currentTimeMillis();
                Context context3 = (Context) weakReference3.get();
                if (context3 != null) {
                    if (LocalFiles.isStorageUnavailable(context3)) {
                        Log.d("LocalFilesProvider", "storage not available");
                        ViewUpdateTask viewUpdateTask = new ViewUpdateTask(weakReference4, 7);
                        ThreadUtils.runOnMainThread(context3, viewUpdateTask);
                    } else {
                        ArrayList pages = new ArrayList();
                        try {
                            // The cache directory under the data dir is deleted and recreated
                            // before every read; the mkdirs result is not checked.
                            File cacheDir = new File(LocalFiles.getDataDir(context3), "cache");
                            if (cacheDir.exists()) {
                                LocalFiles.deleteRecursive(cacheDir);
                            }
                            cacheDir.mkdirs();

                            File zipFile = new File(LocalFiles.getDataDir(context3), configFile + ".dat");
                            // Without the archive, kind 8 is posted and the method returns, so no
                            // page list is delivered.
                            if (!zipFile.exists()) {
                                ViewUpdateTask updateTask = new ViewUpdateTask(weakReference4, 8);
                                ThreadUtils.runOnMainThread(context3, updateTask);
                                return;
                            }
                            ZipFile archive = new ZipFile(zipFile, null);
                            // The password comes from SoundEffects.buildKeyName and is set only
                            // for encrypted archives.
                            if (archive.isEncrypted()) {
                                archive.setPassword(SoundEffects.buildKeyName(context3).toCharArray());
                            }
                            // only the first "text.txt" entry is read
                            for (Object item : archive.getFileHeaders()) {
                                FileHeader entry = (FileHeader) item;
                                if (!entry.getFileName().equals("text.txt")) continue;
                                ZipInputStream stream = archive.getInputStream(entry);
                                StorySerializer.getInstance().getClass();
                                // Pages are appended into the list that is posted below.
                                StorySerializer.serializeStoryPages(stream, pages);
                                LocalFiles.closeStream(stream);
                                break;
                            }
                        }
                        catch (IOException e) {
                            // Archive and read errors arrive here as IOException. The pages
                            // gathered so far, possibly none, are still posted with kind 2.
                            Log.d("LocalFilesProvider", "ZipException", e);
                        }
                        long duration = System.currentTimeMillis() - startTime;
                        Log.d("LocalFilesProvider", "fetchStoryPages - time: " + duration + "ms");

                        CallbackTask callbackTask = new CallbackTask(weakReference4, pages, 2);
                        ThreadUtils.runOnMainThread(context3, callbackTask);
                    }
                }
                return;
            case 2:
                LocalFiles localFiles3 = (LocalFiles) this.first;
                WeakReference weakReference5 = (WeakReference) this.second;
                WeakReference weakReference6 = (WeakReference) this.third;
                List stories = (List) this.fourth;
                localFiles3.getClass();
                startTime = System.currentTimeMillis();
                Context context5 = (Context) weakReference5.get();
                if (context5 != null) {
                    ViewUpdateTask viewUpdateTask;
                    if (LocalFiles.isStorageUnavailable(context5)) {
                        Log.d("LocalFilesProvider", "storage not available");
                        // Unavailable storage reports kind 10; a finished sweep reports kind 11.
                        viewUpdateTask = new ViewUpdateTask(weakReference6, 10);
                    } else {
                        File dataRoot = LocalFiles.getDataDir(context5);
                        File dataDir = new File(dataRoot.getAbsolutePath() + File.separator + "data");
                        HashMap<String, StoryItem> map2 = new HashMap<>();
                        // Stories are keyed by id; a duplicate id keeps the last StoryItem.
                        for (StoryItem si : (List<StoryItem>) stories) {
                            map2.put(si.getId(), si);
                        }
                        // CacheFileFilter uses the id map to decide which files in the data root
                        // are removed. Each delete result is ignored.
                        File[] files = dataRoot.listFiles(new CacheFileFilter(map2));
                        // If the data root cannot be listed, listFiles returns null and
                        // requireNonNull throws NullPointerException, so no task is posted.
                        for (File cacheFile : Objects.requireNonNull(files)) {
                            cacheFile.delete();
                        }
                        // File.delete removes a directory only when it is empty, so data stays if
                        // anything is left inside it.
                        dataDir.delete();
                        long duration = System.currentTimeMillis() - startTime;
                        Log.d("LocalFilesProvider", "removeObsoleteStories - time: " + duration + "ms");
                        viewUpdateTask = new ViewUpdateTask(weakReference6, 11);
                    }
                    ThreadUtils.runOnMainThread(context5, viewUpdateTask);
                }
                return;
            default:
                s2.b_2 eventDispatcher = (s2.b_2) this.first;
                o2.j_2 request = (o2.j_2) this.second;
                m2.b_2 callback = (m2.b_2) this.third;
                o2.h_2 payload = (o2.h_2) this.fourth;
                Logger logger2 = s2.b_2.f;
                eventDispatcher.getClass();
                try {
                    // The object found for request.a passes payload through its a. s2.a_2 is then
                    // built with the result and kind 0 and handed to e.f.
                    p2.g_2 backendFactory = eventDispatcher.c.a(request.a);
                    // A null lookup only logs a warning naming request.a; nothing is scheduled.
                    if (backendFactory == null) {
                        String msg = String.format("Transport backend '%s' is not registered", request.a);
                        logger2.warning(msg);
                        new IllegalArgumentException(msg);
                    } else {
                        o2.h_2 processedPayload = ((m2.e_2) backendFactory).a(payload);
                        v2.c_2 executorService2 = eventDispatcher.e;
                        s2.a_2 dispatchTask = new s2.a_2(eventDispatcher, request, processedPayload, 0);
                        ((u2.l_2) executorService2).f(dispatchTask);
                    }
                    callback.getClass();
                }
                catch (Exception exception) {
                    // Any exception from the lookup or the scheduling is logged by its message and
                    // not rethrown.
                    logger2.warning("Error scheduling event " + exception.getMessage());
                    callback.getClass();
                }
        }
    }
}
