/*
 * Runs one of two background jobs against stored story files, picked by mode. Mode 0 migrates
 * viewed-story preferences and moves older OBB content into an "rs" folder, then posts an
 * AppStepRunnable, or a DispatchRunnable when storage is unavailable, to the main thread. Any
 * other mode builds the story list: it reuses the encrypted data/data.dat metadata cache when it
 * matches the .dat archives in the data directory, or else rebuilds every entry by opening each
 * archive and rewrites the cache. Progress updates and finally a CallbackTask with the sorted list
 * are posted to the main thread, and the storage enabled flag can stop the build early.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.dispatch.DispatchRunnable;
import app.stories.StorySerializer;
import app.support.SoundEffects;
import app.support.ThreadUtils;

import app.story.StoryItem;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

public final class StoriesTask implements Runnable {
    private final int mode;
    private final LocalFiles storage;
    /**
     * Both are weak so the task keeps neither the context nor the listener alive; each get() may
     * return null.
     */
    private final WeakReference contextRef, listenerRef;

    public StoriesTask(LocalFiles storage, WeakReference context, WeakReference listener, int mode) {
        this.mode = mode;
        this.storage = storage;
        this.contextRef = context;
        this.listenerRef = listener;
    }

    public final void run() {
        Runnable task;
        // Mode 0 is the preference and OBB migration; every other value runs the story list build.
        switch (this.mode) {
            case 0:
                // Throws NullPointerException when storage is null; the result is unused.
                this.storage.getClass();
                Context c = (Context) this.contextRef.get();
                if (c != null) {
                    // Preferences file named after the package, private to the app.
                    SharedPreferences prefs = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
                    SharedPreferences.Editor pref = prefs.edit();
                    boolean change = false;
                    // Keys cover stories 1 to 100, zero-padded below 10, so i=7 checks
                    // viewed_story_07, i=42 checks viewed_story_42 and i=100 checks
                    // viewed_story_100.
                    for (int i = 1; i <= 100; i++) {
                        String name = "0" + i;
                        if (i > 9) {
                            name = i + "";
                        }
                        // Only keys set to true are migrated: the plain key is removed and an _rs
                        // variant set to true, so viewed_story_07 becomes viewed_story_07_rs;
                        // false or missing keys are left as they are.
                        if (prefs.getBoolean("viewed_story_" + name, false)) {
                            pref.remove("viewed_story_" + name);
                            pref.putBoolean("viewed_story_" + name + "_rs", true);
                            change = true;
                        }
                    }
                    // The editor is applied only if something changed, so an already migrated or
                    // fresh install writes nothing.
                    if (change) {
                        pref.apply();
                    }
                    // With storage unavailable the OBB move is skipped entirely and a
                    // DispatchRunnable is posted instead of the step runnable.
                    if (LocalFiles.isStorageUnavailable(c)) {
                        Log.d("LocalFilesProvider", "storage not available");
                        task = new DispatchRunnable(this.listenerRef, 5, this.contextRef);
                    } else {
                        // move legacy OBB content into the "rs" folder
                        File oldObb = c.getObbDir();
                        String oldObbData = null;
                        File obb = null;
                        // Files named data or ending in .obb in the OBB directory are moved into
                        // its rs subfolder, and finding any of them marks rs as the folder to
                        // report.
                        if (oldObb.exists()) {
                            File[] obbFiles = oldObb.listFiles(new NameFilter(0));
                            if (obbFiles != null && obbFiles.length > 0) {
                                oldObbData = "rs";
                                obb = new File(oldObb, "rs");
                                // mkdir returns false when rs already exists, and the existing
                                // folder is then used as it is.
                                obb.mkdir();
                                File obbFile = new File(obb, "data");
                                // An earlier rs/data entry is deleted before the moves so the
                                // incoming data entry does not collide with it.
                                if (obbFile.exists()) {
                                    obbFile.delete();
                                }
                                for (File f : obbFiles) {
                                    // renameTo returns false on failure and leaves that file in
                                    // place; the loop carries on with the rest.
                                    f.renameTo(new File(obb, f.getName()));
                                }
                            }
                        }
                        oldObb = null;
                        // The variable is reused for the external data/rs folder;
                        // getExternalFilesDir returns null when external storage is not available,
                        // which leaves it null and skips the check.
                        File dataDir = c.getExternalFilesDir(null);
                        if (dataDir != null) {
                            oldObb = new File(dataDir.getAbsolutePath() + File.separator + "data" + File.separator + "rs");
                        }
                        // oldObbData ends up "rs" when either the OBB directory had content to
                        // move or the external data/rs folder holds a data entry or .dat file;
                        // otherwise it stays null.
                        if (oldObb != null && oldObb.exists()) {
                            File[] newFiles = oldObb.listFiles(new NameFilter(1));
                            if (newFiles != null && newFiles.length > 0) {
                                oldObbData = "rs";
                            }
                        }
                        // The resolved folder name, possibly null, is what the next step receives.
                        task = new app.dispatch.AppStepRunnable(this.listenerRef, oldObbData, this.contextRef, 1);
                    }
                    // Either outcome is run on the main thread through the context.
                    ThreadUtils.runOnMainThread(c, task);
                    return;
                }
                return;
            default:
                // When the storage flag is off the whole build is skipped and no callback is
                // posted.
                if (this.storage.enabled) {
                    long startTime = System.currentTimeMillis();
                    Context context = (Context) this.contextRef.get();
                    if (context != null) {
                        // A 0 percent progress update is posted before any file work starts.
                        ThreadUtils.runOnMainThread(context, new app.storage.ListProgressRunnable(0, 1, this.listenerRef));
                        if (LocalFiles.isStorageUnavailable(context)) {
                            Log.d("LocalFilesProvider", "storage not available");
                            // Storage unavailable posts ViewUpdateTask in place of a list.
                            task = new ViewUpdateTask(this.listenerRef, 2);
                        } else {
                            // Archives live in the data directory and the metadata cache in its
                            // data subfolder.
                            File file = LocalFiles.getDataDir(context);
                            File cacheDir = new File(file.getAbsolutePath() + File.separator + "data");
                            // If the data directory is missing, it is created further down and
                            // ViewUpdateTask is posted instead of a list.
                            if (file.exists()) {
                                if (!cacheDir.exists()) {
                                    cacheDir.mkdirs();
                                }
                                // Password derived from the context, used both to read encrypted
                                // archives and to write the metadata cache.
                                String str = SoundEffects.buildKeyName(context);
                                ArrayList<StoryItem> stories1 = new ArrayList<>();
                                // read the cached stories metadata
                                try {
                                    // The cache is a zip holding a data.txt JSON object whose
                                    // stories array has one entry per archive.
                                    File metaFile = new File(cacheDir, "data.dat");
                                    if (metaFile.exists()) {
                                        // The zip opens without a password, and one is set only
                                        // when it reports encryption, so plain zips read as well.
                                        ZipFile zipFile = new ZipFile(metaFile, null);
                                        if (zipFile.isEncrypted()) {
                                            zipFile.setPassword(str.toCharArray());
                                        }
                                        FileHeader fileHeader = zipFile.getFileHeader("data.txt");
                                        ZipInputStream inputStream = zipFile.getInputStream(fileHeader);
                                        StorySerializer serializer = StorySerializer.getInstance();
                                        serializer.getClass();
                                        String json = StorySerializer.readToString(inputStream);
                                        JSONArray jSONArray = null;

                                        // Malformed JSON leaves the array null, so no entries are
                                        // read and the cache then fails validation unless there
                                        // are no archives at all.
                                        try {
                                            JSONObject file1 = new JSONObject(json);
                                            jSONArray = file1.getJSONArray("stories");
                                        } catch (JSONException e) {
                                            Log.d("Serializer", "serializeMetaList error - " + e);
                                        }

                                        if (jSONArray != null) {
                                            // Entries missing id, name, cover or noOfPages are
                                            // dropped; version, isPreview and isDebug fall back to
                                            // defaults.
                                            for (int i = 0; i < jSONArray.length(); i++) {
                                                StoryItem story = new StoryItem();
                                                JSONObject srcStory = null;
                                                String id;

                                                try {
                                                    srcStory = jSONArray.getJSONObject(i);
                                                } catch (JSONException e) {
                                                    Log.e("Serializer", "parseStoriesMeta", e);
                                                }
                                                if (srcStory != null) {
                                                    try {
                                                        id = srcStory.getString("id");
                                                        story.id = id;
                                                    } catch (JSONException e) {
                                                        StorySerializer.logSerializeError(6, null, "id", (Object) null);
                                                        continue;
                                                    }
                                                    try {
                                                        story.title = srcStory.getString("name");
                                                    } catch (JSONException e) {
                                                        StorySerializer.logSerializeError(6, story.getId(), "name", (Object) null);
                                                        continue;
                                                    }
                                                    try {
                                                        // A comma in the version marks the story as pinned
                                                        // and becomes a decimal point, so "1,5" gives
                                                        // progress 1.5 with pinned true, while "2" gives 2.0
                                                        // unpinned.
                                                        String object = srcStory.getString("version");
                                                        if (object.contains(",")) {
                                                            object = object.replace(",", ".");
                                                            story.pinned = true;
                                                        }
                                                        story.progress = Float.parseFloat(object);
                                                    } catch (JSONException e) {
                                                        // A missing version defaults to progress 1.0.
                                                        story.progress = 1.0f;
                                                        StorySerializer.logSerializeError(5, story.getId(), "version", story.progress);
                                                    }
                                                    try {
                                                        // isPreview maps to locked and defaults to false.
                                                        story.locked = srcStory.getBoolean("isPreview");
                                                    } catch (JSONException e) {
                                                        story.locked = false;
                                                        StorySerializer.logSerializeError(5, story.getId(), "isPreview", false);
                                                    }
                                                    try {
                                                        story.imageUrl = srcStory.getString("cover");
                                                    } catch (JSONException e) {
                                                        StorySerializer.logSerializeError(6, story.getId(), "cover", (Object) null);
                                                        continue;
                                                    }
                                                    try {
                                                        // isDebug maps to hidden and defaults to false.
                                                        story.hidden = srcStory.getBoolean("isDebug");
                                                    } catch (JSONException e) {
                                                        story.hidden = false;
                                                        StorySerializer.logSerializeError(3, story.getId(), "isDebug", false);
                                                    }
                                                    // A hidden entry is not added, so it does not count
                                                    // towards the match with the archives below.
                                                    if (!story.hidden) {
                                                        try {
                                                            id = srcStory.getString("noOfPages");
                                                            // noOfPages is read as a string and parsed, so a
                                                            // non-numeric value drops the entry just like a
                                                            // missing one.
                                                            story.sortOrder = Integer.parseInt(id);
                                                            stories1.add(story);
                                                        } catch (JSONException | NumberFormatException e) {
                                                            StorySerializer.logSerializeError(6, story.getId(), "noOfPages", (Object) null);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        LocalFiles.closeStream(inputStream);
                                    }
                                } catch (IOException e) {
                                    // A zip or read error is only logged; whatever entries were
                                    // read before it are kept and validated as usual.
                                    Log.d("LocalFilesProvider", "ZipException (readStoriesListMeta) - " + e.getMessage());
                                }
                                ArrayList<String> arrayList = new ArrayList<>();
                                // Names in the cache folder accepted by DataFileFilter, each cut
                                // down by the substring below, form the second set the archives
                                // are checked against.
                                String[] dataNames = cacheDir.list(new DataFileFilter(this.storage));
                                if (dataNames != null) {
                                    for (String name : dataNames) {
                                        arrayList.add(name.substring(name.lastIndexOf(47) + 1, name.lastIndexOf(46)));
                                    }
                                }
                                // Archives are the .dat files in the data directory other than
                                // meta.dat; listFiles returns null when the directory cannot be
                                // listed, and requireNonNull then throws.
                                File[] stories = file.listFiles(new DatFileFilter());
                                Objects.requireNonNull(stories);
                                // the cache is valid only if it matches the story archives exactly
                                boolean clear = true;
                                // The cache is reused only when the archive count equals both the
                                // cached entry count and the cache folder name count, and each
                                // archive's name before its first dot is in both sets. For
                                // example, archives a.dat and b.dat with cached ids a and b and
                                // cache names a and b keep the cache; adding c.dat gives counts of
                                // 3 against 2 and forces a rebuild.
                                if (stories.length == stories1.size()) {
                                    if (stories.length == arrayList.size()) {
                                        HashSet<String> storySet = new HashSet<>();
                                        Iterator<StoryItem> it = stories1.iterator();
                                        while (it.hasNext()) {
                                            storySet.add(it.next().getId());
                                        }
                                        HashSet<String> fileSet = new HashSet<>(arrayList);
                                        boolean invalid = false;
                                        for (File zipFile : stories) {
                                            String eName = zipFile.getName();
                                            // The filter above only passes names ending in .dat,
                                            // so a dot is always found here.
                                            int j = eName.indexOf('.');
                                            if (j >= 0) {
                                                eName = eName.substring(0, j);
                                            }
                                            if (!storySet.contains(eName) || !fileSet.contains(eName)) {
                                                invalid = true;
                                                break;
                                            }
                                        }
                                        if (!invalid) {
                                            clear = false;
                                        }
                                    }
                                }
                                // Rebuild path: LocalFiles.clearData runs first, the list is
                                // emptied and every archive is opened in turn.
                                if (clear) {
                                    LocalFiles.clearData(context);
                                    stories1.clear();
                                    // Archives are counted from 1, so the update after the last
                                    // one reports 100 percent.
                                    int progress = 1;

                                    for (File storyFile : stories) {
                                        try {
                                            ZipFile storyZip = new ZipFile(storyFile, null);
                                            if (storyZip.isEncrypted()) {
                                                storyZip.setPassword(str.toCharArray());
                                            }
                                            StoryItem story = new StoryItem();
                                            // The id is the archive name before its first dot, so
                                            // a.dat gives id a, the same key used in validation.
                                            String storyId = storyFile.getName().substring(0, storyFile.getName().indexOf('.'));
                                            story.id = storyId;
                                            // Each story starts locked and is unlocked once any
                                            // image or audio entry is found.
                                            story.locked = true;
                                            Iterator<FileHeader> entries = storyZip.getFileHeaders().iterator();

                                            while (true) {
                                                if (!entries.hasNext()) {
                                                    stories1.add(story);
                                                    break;
                                                }
                                                FileHeader zipEntry = entries.next();
                                                String entryName = zipEntry.getFileName();
                                                // text.txt supplies the preview fields through
                                                // StorySerializer.
                                                if (entryName.equals("text.txt")) {
                                                    ZipInputStream head = storyZip.getInputStream(zipEntry);
                                                    StorySerializer previewSerializer = StorySerializer.getInstance();
                                                    previewSerializer.getClass();
                                                    StorySerializer.serializeStoryPreview(head, story);
                                                    LocalFiles.closeStream(head);
                                                } else if (entryName.startsWith("cover.")) {
                                                    if (!entryName.endsWith(".webp")) {
                                                        continue;
                                                    }
                                                    storyZip.extractFile(zipEntry.getFileName(), cacheDir.getAbsolutePath());
                                                    File extracted = new File(cacheDir, entryName);
                                                    File coverFile = new File(cacheDir, story.getId() + ".cover");
                                                    extracted.renameTo(coverFile);
                                                    story.imageUrl = coverFile.getAbsolutePath();
                                                } else if (LocalFiles.isImageName(entryName)) {
                                                    story.locked = false;
                                                } else {
                                                    // Only the first two entries of AUDIO_EXTENSIONS are
                                                    // checked.
                                                    String[] audioExtensions = LocalFiles.AUDIO_EXTENSIONS;
                                                    for (int k = 0; k < 2; k++) {
                                                        if (entryName.endsWith(audioExtensions[k])) {
                                                            story.locked = false;
                                                            break;
                                                        }
                                                    }
                                                }

                                                // Checking the flag per entry lets a long archive
                                                // scan stop part way; returning here posts no list.
                                                if (!this.storage.enabled) {
                                                    return;
                                                }
                                            }
                                        } catch (IOException e) {
                                            // A failed archive is deleted from disk, so later
                                            // builds no longer see it, and its story is not added.
                                            Log.d("LocalFilesProvider", "ZipException", e);
                                            storyFile.delete();
                                        } catch (NullPointerException e) {
                                            Log.d("LocalFilesProvider", "NullPointerException", e);
                                            storyFile.delete();
                                        }
                                        if (!this.storage.enabled) {
                                            return;
                                        }
                                        // Progress is posted after each archive, failed or not:
                                        // with 4 archives the updates are 25, 50, 75 and 100.
                                        int percent = (int) ((float) progress / stories.length * 100.0f);
                                        ThreadUtils.runOnMainThread(context, new app.storage.ListProgressRunnable(percent, 1, this.listenerRef));
                                        progress++;
                                    }

                                    StorySerializer metaSerializer = StorySerializer.getInstance();
                                    metaSerializer.getClass();
                                    String metaJson = "";

                                    try {
                                        JSONObject obj = new JSONObject();
                                        JSONArray arr = new JSONArray();
                                        int arrayIndex = 0;

                                        // Writes only non-hidden stories, under the same field
                                        // names the reader above expects.
                                        for (StoryItem item : stories1) {
                                            if (!(item.hidden)) {
                                                JSONObject meta = new JSONObject();
                                                meta.put("id", item.getId());
                                                meta.put("name", item.title);
                                                Object version;
                                                // Pinned stories write their version with a comma,
                                                // so progress 1.5 becomes "1,5", and reading it back
                                                // restores both the value and the pinned flag.
                                                if (item.pinned) {
                                                    version = String.valueOf(item.progress).replace('.', ',');
                                                } else {
                                                    version = item.progress;
                                                }
                                                meta.put("version", version);
                                                meta.put("isPreview", item.locked);
                                                meta.put("isDebug", item.hidden);
                                                meta.put("cover", item.imageUrl);
                                                meta.put("noOfPages", item.sortOrder);
                                                arr.put(arrayIndex++, meta);
                                            }
                                        }
                                        obj.put("stories", arr);
                                        metaJson = obj.toString();
                                    } catch (JSONException e) {
                                        Log.e("Serializer", "JSONException - writeToStoriesMeta error - " + e.getMessage());
                                    }

                                    // The JSON is written to a plain data.txt first, since addFile
                                    // takes its input from a file on disk.
                                    File file1 = new File(cacheDir, "data.txt");

                                    try (FileWriter writer = new FileWriter(file1)) {
                                        writer.write(metaJson);
                                    } catch (IOException e) {
                                        Log.e("LocalFilesProvider", "IOException - writeStoriesCacheData error - " + e.getMessage());
                                    }

                                    // Any old cache is deleted so the new zip holds only the fresh
                                    // data.txt.
                                    File file2 = new File(cacheDir, "data.dat");
                                    if (file2.exists()) {
                                        file2.delete();
                                    }

                                    try {
                                        // AES-256 with deflate, using the same password the reader
                                        // supplies.
                                        ZipParameters zp = new ZipParameters();
                                        zp.setEncryptFiles(true);
                                        zp.setEncryptionMethod(EncryptionMethod.AES);
                                        zp.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
                                        zp.setCompressionMethod(CompressionMethod.DEFLATE);
                                        zp.setCompressionLevel(CompressionLevel.NORMAL);
                                        // On a ZipException no cache is left, so with at least one
                                        // archive the next build rebuilds again.
                                        ZipFile zipOutput = new ZipFile(file2.getAbsoluteFile(), str.toCharArray());
                                        zipOutput.addFile(file1, zp);
                                    } catch (ZipException e) {
                                        Log.e("LocalFilesProvider", "ZipException - writeStoriesCacheData error - " + e.getMessage() + " try classic zip");
                                    } finally {
                                        // The plain data.txt is deleted whether or not zipping
                                        // succeeded, so no unencrypted copy is left behind.
                                        file1.delete();
                                    }
                                }
                                // A flag turned off during the build suppresses the final
                                // callback; the list is then sorted with a null comparator, which
                                // relies on StoryItem's natural ordering.
                                if (!this.storage.enabled) {
                                    return;
                                }
                                ((ArrayList) stories1).sort(null);
                                Log.d("LocalFilesProvider", "fetchStoriesList - time: " + (System.currentTimeMillis() - startTime) + "ms");
                                // Hands the list to the main thread through CallbackTask mode 0,
                                // which calls onStoriesLoaded.
                                ThreadUtils.runOnMainThread(context, new CallbackTask(this.listenerRef, stories1, 0));
                                return;
                            }
                            // A missing data directory is created here, and ViewUpdateTask is
                            // posted instead of a list.
                            file.mkdirs();
                            task = new ViewUpdateTask(this.listenerRef, 3);
                        }
                        ThreadUtils.runOnMainThread(context, task);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
