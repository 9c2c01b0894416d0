/*
 * Receives download results for StoriesListFragment and updates the fragment's shared maps,
 * progress label, story list and state. Only result code 8344 with a non-null bundle is handled;
 * the bundle carries progress, id, ok?, completed? and singleStory. Each good result records
 * progress by id in downloadProgressMap, shows the mean of all entries, and on completion drops
 * the id from storiesById and secondaryStories. A finished single story is copied into the
 * adapter, stored in the background and followed by a delayed dispatch; otherwise, once both story
 * maps are empty or a result fails, it either shows the download error or preloads local files and
 * posts a delayed action.
 */
package app.stories.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;

import app.dispatch.AppStepRunnable;

import app.collections.ValueHolder;
import app.dispatch.DispatchRunnable;
import app.storage.ViewUpdateTask;
import com.mellelor.storiesforkids.data.remote.DownloadService;
import app.storage.LocalFiles;
import app.story.StoryItem;
import app.support.AppSettings;
import app.support.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.Collection;

public final class DownloadProgressReceiver extends ResultReceiver {
    public static final int defaultCode;
    public final StoriesListFragment host;

    static {
        defaultCode = 0;
    }

    /**
     * When handler is non-null, ResultReceiver delivers each result by posting to it, so the
     * fragment fields are touched on that handler's thread.
     */
    public DownloadProgressReceiver(StoriesListFragment host, Handler handler) {
        super(handler);
        this.host = host;
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle data) {
        super.onReceiveResult(resultCode, data);
        // Any other code, or a null bundle, is ignored after the base call.
        if (resultCode == 8344 && data != null) {
            int progress = data.getInt("progress");
            String id = data.getString("id");
            boolean ok = data.getBoolean("ok?");
            boolean completed = data.getBoolean("completed?");
            boolean singleStory = data.getBoolean("singleStory", false);

            // A failed result or one without an id skips the progress update and goes straight to
            // the end check below.
            if (ok && id != null) {

                ValueHolder storyHolder = new ValueHolder();
                host.downloadProgressMap.put(id, progress);
                float percent = 0f;
                // Each stored value gets weight 1/size, so the label shows their mean: entries 40
                // and 80 give 0.5*40 + 0.5*80 = 60.
                float count = 1f / host.downloadProgressMap.size();
                for (Number value : (Collection<Number>) host.downloadProgressMap.values()) {
                    percent = percent + (value.intValue() * count);
                    // The removal sits in the loop, which runs at least once because the put above
                    // leaves the map non-empty; later passes find nothing left to remove. The
                    // progress entry for the id stays in downloadProgressMap.
                    if (completed) {
                        host.storiesById.remove(id);
                        StoryItem removed = (StoryItem) host.secondaryStories.remove(id);
                        if (removed != null) {
                            storyHolder.value = removed;
                        }
                    }
                }

                // Clamped because stored values above 100 would push the mean past 100.
                if (percent > 100f) {
                    percent = 100f;
                }
                if (host.downloadProgress != null) {
                    // The int cast truncates, so a mean of 66.7 shows as 66%.
                    host.downloadProgress.setText((int) percent + "%");
                }
                // Only a completed single story whose item was found in secondaryStories takes
                // this path; otherwise control falls through to the end check.
                if (singleStory && completed) {
                    StoryItem completedItem = (StoryItem) storyHolder.value;
                    if (completedItem != null) {
                        // Copies the updated fields into the matching item of the list.
                        StoryListAdapter storyAdapter = host.storyAdapter;
                        if (storyAdapter != null) {
                            for (StoryItem storyItem : (Iterable<StoryItem>) storyAdapter.stories) {
                                if (TextUtils.equals(storyItem.id, completedItem.id)) {
                                    storyItem.title = completedItem.title;
                                    storyItem.progress = completedItem.progress;
                                    storyItem.imageUrl = completedItem.imageUrl;
                                    storyItem.thumbnailUrl = completedItem.thumbnailUrl;
                                    storyItem.pinned = completedItem.pinned;
                                    storyItem.hidden = completedItem.hidden;
                                    storyItem.locked = completedItem.locked;
                                    storyItem.subtitle = completedItem.subtitle;
                                    storyItem.speed = completedItem.speed;
                                    storyItem.sortOrder = completedItem.sortOrder;
                                    storyItem.duration = completedItem.duration;
                                    break;
                                }
                            }
                        }
                        // The item goes to AppStepRunnable on the cached executor with a weak
                        // reference to the application context, or to null when the fragment has
                        // no context.
                        AppSettings storeManager = host.storeManager;
                        if (storeManager != null) {
                            Context hostApplicationContext = host.getContext();
                            if (hostApplicationContext != null) {
                                hostApplicationContext = hostApplicationContext.getApplicationContext();
                            }
                            StoryItem storedItem = (StoryItem) storyHolder.value;
                            WeakReference<Context> contextReference = new WeakReference<>(hostApplicationContext);
                            AppStepRunnable storeTask = new AppStepRunnable(storeManager, contextReference, storedItem, 4);
                            ThreadUtils.cachedExecutor.execute(storeTask);
                        }
                        // State is set before the 500 ms delayed dispatch, which receives the
                        // holder with the completed item; returning here skips the end check.
                        host.setState(3, null);
                        host.getMainHandler().postDelayed(new DispatchRunnable(host, 9, storyHolder), 500L);
                        return;
                    }
                }
            }
            // Reached on a stop or failure, or when a result did not finish a single story. It runs
            // once nothing is left in either map, or immediately when ok is false.
            if ((host.storiesById.isEmpty() && host.secondaryStories.isEmpty()) || !ok) {
                // A failed download (downloads not stopped) ends in the download error, state 7.
                if (!ok && DownloadService.downloadsEnabled) {
                    new ViewUpdateTask(new WeakReference(host), 6).run();
                    return;
                }
                // The LocalFiles instance is obtained before preloadAsync starts with the
                // application context (null when the fragment has no context); DelayedAction mode
                // 5 follows 500 ms later.
                LocalFiles.getInstance();
                Context hostApplicationContext = host.getContext();
                if (hostApplicationContext != null) {
                    hostApplicationContext = hostApplicationContext.getApplicationContext();
                }
                LocalFiles.preloadAsync(hostApplicationContext);
                host.getMainHandler().postDelayed(new DelayedAction(host, 5), 500L);
            }
        }
    }
}
