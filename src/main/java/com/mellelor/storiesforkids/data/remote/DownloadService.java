/*
 * Downloads one story data file per intent from the server into the app's data directory as the id
 * plus ".dat", streaming it in 1 KB chunks and reporting to the caller's ResultReceiver through
 * sendProgress. The static downloadsEnabled flag is shared with callers: clearing it makes queued
 * intents stop the service, and it makes a running loop delete the partial file and report a
 * result that is neither ok nor completed. Each report carries the intent's id, singleStory and
 * position so the receiver can match it to its item. Progress is capped at 99 while reading, and a
 * final report of 100 with completed true is sent once the stream ends.
 */
package com.mellelor.storiesforkids.data.remote;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import app.support.AppHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.storage.LocalFiles;

public class DownloadService extends IntentService {
    /**
     * Volatile so that a change made on another thread is seen by the download loop on its next
     * chunk.
     */
    public static volatile boolean downloadsEnabled = true;

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * Packs one report into a Bundle under fixed keys and sends it with result code 8344;
     * receivers must read the same keys, including the "ok?" and "completed?" spellings.
     */
    public static void sendProgress(int progress, String id, boolean ok, boolean completed, boolean singleStory, int position, ResultReceiver resultReceiver) {
        Bundle bundle = new Bundle();
        bundle.putInt("progress", progress);
        bundle.putString("id", id);
        bundle.putBoolean("ok?", ok);
        bundle.putBoolean("completed?", completed);
        bundle.putBoolean("singleStory", singleStory);
        bundle.putInt("position", position);
        resultReceiver.send(8344, bundle);
    }

    @Override // android.app.IntentService
    public final void onHandleIntent(Intent intent) {
        if (intent == null) {
            Log.e("DownloadService", "onHandleIntent - error no intent");
            return;
        }
        if (!downloadsEnabled) {
            Log.d("DownloadService", "stopDownloads");
            stopSelf();
            return;
        }
        String id = intent.getStringExtra("id");
        boolean singleStory = intent.getBooleanExtra("singleStory", false);
        int position = intent.getIntExtra("position", -1);
        ResultReceiver resultReceiver = (ResultReceiver) intent.getParcelableExtra("receiver");
        // Without a receiver there is nowhere to report, so the intent is dropped without a
        // message.
        if (resultReceiver == null) {
            return;
        }
        Log.d("DownloadService", "onHandleIntent - id:" + id);
        Context applicationContext = getApplicationContext();
        if (downloadsEnabled) {
            intent.getStringExtra("url");
            String fileId = intent.getStringExtra("id");
            String ftpFileName = intent.getStringExtra("ftpFileName");
            double memMb = intent.getDoubleExtra("memMb", 10.0d);
            boolean isLast = intent.getBooleanExtra("last", false);
            ResultReceiver typedReceiver = (ResultReceiver) (Build.VERSION.SDK_INT >= 33 ? intent.getParcelableExtra("receiver", ResultReceiver.class)
                    : intent.getParcelableExtra("receiver"));
            // If ftpFileName, the id or the typed receiver is missing, nothing is downloaded and
            // no report is sent.
            if (ftpFileName != null && fileId != null && typedReceiver != null) {
                LocalFiles.getInstance();
                File file = new File(LocalFiles.getDataDir(applicationContext), fileId.concat(".dat"));
                // A previous copy is removed first, so if opening the server stream fails no older
                // file remains under this name.
                if (file.exists()) {
                    file.delete();
                }
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    inputStream = AppHelper.openServerStream(ftpFileName);
                    Log.d("UrlIonosWebDownloader", "download(" + fileId + ") in progress...");
                    outputStream = new FileOutputStream(file.getAbsolutePath());
                    // memMb is the expected size; progress stays below 100 until the download ends
                    int expectedBytes = (int) (memMb * 1024 * 1024);
                    byte[] buffer = new byte[1024];
                    long totalRead = 0;
                    int lastProgress = 0;
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        // The stop check runs after a chunk is read but before it is written; the
                        // partial file is deleted and a report with ok false and completed false
                        // is sent.
                        if (!downloadsEnabled) {
                            Log.d("UrlIonosWebDownloader", "download(" + fileId + ") stopped");
                            outputStream.flush();
                            outputStream.close();
                            inputStream.close();
                            file.delete();
                            sendProgress(100, id, false, false, singleStory, position, resultReceiver);
                            return;
                        }
                        totalRead += read;
                        // For example, memMb 10 gives 10,485,760 expected bytes, so after
                        // 5,242,880 bytes progress is 50; the product is computed as a long, so it
                        // does not overflow.
                        int progress = (int) (100 * totalRead / expectedBytes);
                        if (progress > 99) {
                            progress = 99;
                        }
                        // Sends one report per change of whole percent rather than one per 1 KB
                        // chunk.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            sendProgress(progress, id, true, false, singleStory, position, resultReceiver);
                        }
                        outputStream.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    Log.e("UrlIonosWebDownloader", "download(" + fileId + ") error - " + e.getMessage());
                    file.delete();
                    // The failure is reported with ok false while downloads are still on, which
                    // the receiver tells apart from a stop.
                    sendProgress(100, id, false, false, singleStory, position, resultReceiver);
                    return;
                } finally {
                    // Runs after success, error and stop alike, so streams the stop path already
                    // closed are closed a second time.
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            Log.e("UrlIonosWebDownloader", "download(" + fileId + ") IOException close input - " + e.getMessage());
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Log.e("UrlIonosWebDownloader", "download(" + fileId + ") IOException close input - " + e.getMessage());
                        }
                    }
                    // The last flag only adds a log line here.
                    if (isLast) {
                        Log.d("UrlIonosWebDownloader", "last download, disconnect");
                    }
                }
                Log.d("UrlIonosWebDownloader", "download(" + fileId + ") end");
                // Reached only when the loop ends at end of stream, since the error and stop paths
                // return earlier.
                sendProgress(100, id, true, true, singleStory, position, resultReceiver);
            }
        }
    }
}
