/*
 * Handles taps on the story list's action controls, choosing what to do from the action code fixed
 * at construction. Code 0 compares free storage with the stories' summed display durations and
 * refreshes the list. Code 1 posts a delayed ActionRunnable. Code 2 opens the purchase dialog, or
 * a no-network notice when offline. Code 3 resets download progress and starts preloading local
 * files before posting a delayed ActionRunnable, and any other code opens the language dialog.
 * Each branch first plays the page-flip sound and does nothing when the fragment has no context,
 * so taps on a detached fragment are ignored.
 */
package app.stories.ui;

import android.content.Context;
import android.os.StatFs;
import android.view.View;

import app.storage.LocalFiles;
import app.stories.StorySerializer;
import app.story.StoryItem;
import app.support.AppSettings;
import app.support.SoundEffects;
import com.mellelor.storiesforkids.data.remote.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the onClick branch; any value other than 0 to 3 falls through to the language
     * dialog.
     */
    public final int action;
    public final StoriesListFragment fragment;

    public ActionClickListener(StoriesListFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {

        StoriesListFragment fragment;
        switch (action) {
            case 0: {
                fragment = this.fragment;
                Context activity = fragment.getActivity();
                if (activity != null) {
                    Context appContext = activity.getApplicationContext();
                    if (appContext != null) {
                        SoundEffects.playPageFlipIfEnabled(appContext);
                        // Adds up display durations over both the primary and the secondary story
                        // maps, e.g. 120.0 and 45.5 give 165.5.
                        double totalDuration = 0.0;
                        for (StoryItem story : (Collection<StoryItem>) fragment.storiesById.values()) {
                            AppSettings settings = fragment.storeManager;
                            totalDuration += settings.getDisplayDuration(story);
                        }
                        for (StoryItem story : (Collection<StoryItem>) fragment.secondaryStories.values()) {
                            AppSettings settings = fragment.storeManager;
                            totalDuration += settings.getDisplayDuration(story);
                        }

                        // The ArrayList constructor copies the map values, so showStories gets a
                        // snapshot that later map changes do not alter.
                        ArrayList<StoryItem> freeStories = new ArrayList<>(fragment.storiesById.values());
                        ArrayList<StoryItem> secondaryStories = new ArrayList<>(fragment.secondaryStories.values());
                        // Free external storage in megabytes.
                        long bytesAvailable;
                        try {
                            File externalStorageDir = appContext.getExternalFilesDir((String) null);
                            if (externalStorageDir != null) {
                                StatFs stat = new StatFs(externalStorageDir.getPath());
                                long blockSize = stat.getBlockSizeLong();
                                // Available blocks times block size gives bytes, and the integer
                                // division by 1048576 truncates to whole megabytes: 262144 blocks
                                // of 4096 bytes give 1073741824 bytes, which is 1024.
                                bytesAvailable = stat.getAvailableBlocksLong() * blockSize / 1048576L;
                            } else {
                                bytesAvailable = 0L;
                            }
                        } catch (Exception e) {
                            bytesAvailable = 0L;
                        }
                        // Compares the whole megabytes with the summed durations as plain numbers;
                        // with 1024 and 165.5 this is true.
                        boolean hasSpace = bytesAvailable > totalDuration;
                        fragment.showStories(freeStories, secondaryStories, hasSpace, true);
                    }
                }
                break;
            }
            case 1: {
                fragment = this.fragment;
                Context appContext = fragment.getContext();
                if (appContext != null) {
                    SoundEffects.playPageFlipIfEnabled(appContext);
                    // The runnable runs 350 ms later on the fragment's main handler, after the
                    // sound has been started.
                    fragment.getMainHandler().postDelayed(new ActionRunnable(appContext, fragment), 350L);
                }
                break;
            }
            case 2: {
                fragment = this.fragment;
                Context activity = fragment.getActivity();
                if (activity != null) {
                    Context appContext = activity.getApplicationContext();
                    if (appContext != null) {
                        SoundEffects.playPageFlipIfEnabled(appContext);
                        StorySerializer storySerializer = StorySerializer.getPreviewInstance();
                        // Without a network connection the slow-data dialog is shown with only its
                        // OK button instead of the purchase dialog.
                        if (storySerializer.isNetworkAvailable(appContext)) {
                            fragment.getDialogHelper().showPurchaseDialog(fragment.billingManager);
                        } else {
                            fragment.getDialogHelper().showSlowDataDialog(false);
                        }
                    }
                }
                break;
            }
            case 3: {
                fragment = this.fragment;
                Context context = fragment.getContext();
                if (context != null) {
                    SoundEffects.playPageFlipIfEnabled(context);
                    // Per-story progress is cleared and the static downloadsEnabled flag switched
                    // off before the file preload is started.
                    fragment.downloadProgressMap.clear();
                    DownloadService.downloadsEnabled = false;
                    LocalFiles.getInstance();
                    LocalFiles.preloadAsync(context);
                    // This constructor takes the fragment first, unlike the one in action 1, and
                    // the runnable runs 500 ms later.
                    fragment.getMainHandler().postDelayed(new ActionRunnable(fragment, context), 500L);
                }
                break;
            }
            default:
                this.openLanguageDialog();
                break;
        }

    }

    /**
     * Fallback for unknown action codes. Like action 0, it needs both an activity and its
     * application context before it plays the sound and asks the fragment's StoryDialogs for the
     * language picker.
     */
    private void openLanguageDialog() {
        StoriesListFragment fragment = this.fragment;
        Context activity = fragment.getActivity();
        if (activity != null) {
            Context appContext = activity.getApplicationContext();
            if (appContext != null) {
                SoundEffects.playPageFlipIfEnabled(appContext);
                fragment.getDialogHelper().showLanguageDialog();
            }
        }
    }

}
