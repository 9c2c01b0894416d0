/*
 * Runs one of two background jobs, fixed by which constructor built it, and reports back on the
 * main thread through ThreadUtils.runOnMainThread. Mode 0 deletes files under data/<name> in the
 * external files dir for each listed name and sends the megabytes freed to a CleanupResultNotifier
 * via CallbackTask2. Mode 1 applies a language: it saves the choice, builds a StringResolver,
 * works out a purchased flag from an encrypted info file, resets TimestampHolder, reloads
 * viewed-story keys and then signals a CompletionListener. Both modes do nothing when the weakly
 * held Context is gone.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.mellelor.storiesforkids.rs.R;

import language.StringResolver;
import app.state.TimestampHolder;
import app.support.AppSettings;
import app.support.CompletionListener;
import app.support.SoundEffects;
import app.support.ThreadUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class StorageTask implements Runnable {
    /**
     * The LocalFiles constructor sets 0 and the AppSettings constructor sets 1; any value other
     * than 0 runs the language job.
     */
    public final int mode;
    public final Object target;
    /**
     * Checked first in both modes. The Context it yields receives the posted tasks and, in mode 1,
     * supplies the preferences.
     */
    public final WeakReference contextRef;
    /**
     * Holds a List of directory names in mode 0 and a language code String in mode 1.
     */
    public final Object payload;
    /**
     * Held strongly. It supplies the external files dir in mode 0 and the files dir for the info
     * record in mode 1.
     */
    public final Context context;
    /**
     * Weak reference to the receiver: a CleanupResultNotifier in mode 0 and a CompletionListener
     * in mode 1.
     */
    public final WeakReference resultRef;

    public StorageTask(LocalFiles provider, WeakReference ctxRef, WeakReference cbRef, Context ctx, ArrayList paths) {
        this.mode = 0;
        this.target = provider;
        this.contextRef = ctxRef;
        this.resultRef = cbRef;
        this.context = ctx;
        this.payload = paths;
    }

    public StorageTask(AppSettings settings, WeakReference ctxRef, String lang, Context ctx, WeakReference cbRef) {
        this.mode = 1;
        this.target = settings;
        this.contextRef = ctxRef;
        this.payload = lang;
        this.context = ctx;
        this.resultRef = cbRef;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                LocalFiles localFiles = (LocalFiles) this.target;
                List paths = (List) this.payload;
                localFiles.getClass();
                Context ctx = (Context) this.contextRef.get();
                if (ctx != null) {
                    // Unavailable storage reports 0.0 with kind 0; CallbackTask2 sends kinds 0 and
                    // 1 alike to showResult.
                    if (LocalFiles.isStorageUnavailable(ctx)) {
                        Log.d("LocalFilesProvider", "storage not available");
                        ThreadUtils.runOnMainThread(ctx, new CallbackTask2(this.resultRef, 0.0f, 0));
                        return;
                    }
                    File dataDir = this.context.getExternalFilesDir(null);
                    float deleted = 0.0f;
                    // A null external dir leaves deleted at 0.0, which is still reported with kind
                    // 1.
                    if (dataDir != null) {
                        for (String dir : (List<String>) paths) {
                            File targetDir = new File(dataDir.getAbsolutePath() + File.separator + "data" + File.separator + dir);
                            if (targetDir.exists()) {
                                // Only files that NameFilter mode 2 accepts are deleted.
                                File[] files = targetDir.listFiles(new NameFilter(2));
                                if (files != null && files.length > 0) {
                                    for (File f : files) {
                                        // size in megabytes
                                        float size = (float) f.length();
                                        if (size > 0.0f) {
                                            size /= 1048576.0f;
                                        }
                                        // Only the sizes of files actually removed are summed.
                                        // Deleting a 2097152-byte file while a 1 MB file fails to
                                        // delete reports 2.0.
                                        if (f.delete()) {
                                            deleted += size;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    ThreadUtils.runOnMainThread(ctx, new CallbackTask2(this.resultRef, deleted, 1));
                    return;
                }
                return;
            default:
                AppSettings appSettings = (AppSettings) this.target;
                String lang = (String) this.payload;
                appSettings.getClass();
                Context appCtx = (Context) this.contextRef.get();
                boolean z = false;
                if (appCtx != null) {
                    // The choice is written only when it differs from the current language, to the
                    // private preferences file named after the package. apply writes
                    // asynchronously.
                    if (!TextUtils.equals(lang, appSettings.language)) {
                        SharedPreferences.Editor editor = appCtx.getSharedPreferences(appCtx.getPackageName(), 0).edit();
                        editor.putString(appCtx.getString(R.string.settings_saved_language), lang);
                        editor.apply();
                    }
                    // Work continues only when no session exists yet or the language has changed;
                    // otherwise the method returns and the listener is not signalled.
                    if (appSettings.session == null || !TextUtils.equals(lang, appSettings.language)) {
                        appSettings.language = lang;
                        // An empty code still becomes the current language, but the session,
                        // purchase flag, key reload and listener signal are all skipped.
                        if (!TextUtils.isEmpty(lang)) {
                            appSettings.session = new StringResolver(lang);
                            // enabledLanguages receives lang mapped to the purchased flag. The
                            // flag stays false if context is null or the record cannot be read.
                            HashMap map = appSettings.enabledLanguages;
                            LocalFiles provider = LocalFiles.getInstance();
                            Context context = this.context;
                            provider.getClass();
                            if (context != null) {
                                if (!TextUtils.isEmpty(lang)) {
                                    long startTime = System.currentTimeMillis();
                                    int count = 0;
                                    FileOutputStream fos = null;
                                    OutputStreamWriter osw = null;
                                    FileInputStream fis = null;
                                    BufferedReader br = null;
                                    try {
                                        String fileName;
                                        // "rs" uses info.data and any other code gets its own
                                        // file, so "en" reads info-en.data in the app files dir.
                                        if ("rs".equals(lang)) {
                                            fileName = "info.data";
                                        } else {
                                            fileName = "info-" + lang + ".data";
                                        }
                                        File file = new File(context.getFilesDir(), fileName);
                                        // the record is created once, holding this device's details
                                        if (!file.exists()) {
                                            // The stored text is SoundEffects.encrypt applied to
                                            // LocalFiles.buildDeviceInfo joined with '-', and it
                                            // is read straight back below.
                                            String str = SoundEffects.encrypt(context, LocalFiles.buildDeviceInfo(context, '-'));
                                            fos = new FileOutputStream(file, false);
                                            osw = new OutputStreamWriter(fos);
                                            osw.write(str);
                                            osw.close();
                                            fos.close();
                                        }
                                        fis = new FileInputStream(file);
                                        br = new BufferedReader(new InputStreamReader(fis));

                                        StringBuilder sb = new StringBuilder();
                                        // Lines are joined without separators, so the encrypted
                                        // text is decrypted as one string.
                                        while (true) {
                                            String line = br.readLine();
                                            if (line == null) {
                                                break;
                                            }
                                            sb.append(line);
                                        }
                                        // The decrypted records are split on a newline, with or
                                        // without a preceding carriage return.
                                        String[] pieces = SoundEffects.decrypt(context, sb.toString()).split("\\r?\\n");
                                        int length = pieces.length;
                                        int i = 0;
                                        while (i < length) {
                                            String s = pieces[i];
                                            // Each record adds at most one to the count. It counts
                                            // if it holds the package name, if it starts with
                                            // Device and holds Build.DEVICE, a space and
                                            // Build.MODEL, or if it starts with Installation and
                                            // holds a dot.
                                            if (!s.contains(context.getPackageName())
                                                    && (!s.startsWith("Device") || !s.contains(Build.DEVICE + " " + Build.MODEL))) {
                                                if (s.startsWith("Installation") && s.contains(".")) {
                                                    count++;
                                                }
                                            } else {
                                                count++;
                                            }
                                            i++;
                                        }
                                    } catch (IOException ex) {
                                        // A read or write failure is logged, and the count reached
                                        // so far decides the flag.
                                        Log.e("LocalFilesProvider", "getPurchased - IOException " + ex.getMessage());

                                    } finally {
                                        if (fos != null) {
                                            try {
                                                fos.close();
                                            } catch (IOException ix) {
                                                Log.e("LocalFilesProvider", "getPurchased - IOException(2) on closing fos - " + ix.getMessage());
                                            }
                                        }
                                        if (osw != null) {
                                            try {
                                                osw.close();
                                            } catch (IOException ix) {
                                                Log.e("LocalFilesProvider", "getPurchased - IOException(2) on closing osw - " + ix.getMessage());
                                            }
                                        }
                                        if (fis != null) {
                                            try {
                                                fis.close();
                                            } catch (IOException ix) {
                                                Log.e("LocalFilesProvider", "getPurchased - IOException(2) on closing fis - " + ix.getMessage());
                                            }
                                        }
                                        if (br != null) {
                                            try {
                                                br.close();
                                            } catch (IOException ix) {
                                                Log.e("LocalFilesProvider", "getPurchased - IOException(2) on closing br - " + ix.getMessage());
                                            }
                                        }
                                    }

                                    Log.d("LocalFilesProvider", "getPurchased - time: " + (System.currentTimeMillis() - startTime) + "ms");
                                    // purchased only when the package, device and installation lines all match
                                    if (count == 3) {
                                        // More or fewer than 3 matching records leave the flag
                                        // false.
                                        z = true;
                                    }
                                }
                            }
                            map.put(lang, z);
                        }
                        // The shared timestamp is reset to 0 on every language change that gets
                        // this far.
                        TimestampHolder.getInstance().timestamp = 0L;
                        HashSet keys = appSettings.pendingKeys;
                        // pendingKeys is cleared and rebuilt from preferences for the current
                        // getToken value.
                        keys.clear();

                        SharedPreferences prefs = appCtx.getSharedPreferences(appCtx.getPackageName(), 0);
                        // Story numbers 1 to 100 are padded to two digits. For example, i = 7
                        // gives viewed_story_07_<token>, 42 gives viewed_story_42_<token>, and 100
                        // gives viewed_story_100_<token>.
                        for (int i = 1; i <= 100; i++) {
                            String prefix = "0";
                            if (i > 9) {
                                prefix = String.valueOf(i);
                            } else {
                                prefix = prefix + i;
                            }
                            String key = "viewed_story_" + prefix + "_" + appSettings.getToken();
                            // Only keys stored as true are collected.
                            if (prefs.getBoolean(key, false)) {
                                keys.add(key);
                            }
                        }
                        // The listener is held weakly, so if it has been collected the change
                        // completes without a signal. Otherwise MainStepRunnable step 8 is posted
                        // with it.
                        CompletionListener cb = (CompletionListener) this.resultRef.get();
                        if (cb != null) {
                            ThreadUtils.runOnMainThread(appCtx, new app.dispatch.MainStepRunnable(8, cb));
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
