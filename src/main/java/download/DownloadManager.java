/*
 * Holds one shared instance, but download is static and keeps no state; each call starts one
 * DownloadService intent per story, in list order.
 */
package download;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.mellelor.storiesforkids.data.remote.DownloadService;

import java.util.List;

import app.stories.ui.DownloadProgressReceiver;
import app.story.StoryItem;
import app.support.AppSettings;

/**
 * Starts the story downloads: one DownloadService intent per story, each reporting its progress to
 * the receiver.
 */
public final class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();

    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * A story's full archive (its "files" path) is fetched, or its preview archive ("filesPreview")
     * where AppSettings.getDisplayDuration counts the preview size. The download of one story from
     * its cover (the list in state 6) is a single-story download, which opens the story when done;
     * "download all" (state 5) of a single story only reloads the list.
     */
    public static void download(Context context, List<StoryItem> stories, ResultReceiver receiver) {
        AppSettings settings = AppSettings.instance;
        // Only a DownloadProgressReceiver whose host is in state 6 marks the batch as
        // single-story; any other receiver, including null, gives false.
        boolean singleStory = receiver instanceof DownloadProgressReceiver && ((DownloadProgressReceiver) receiver).host.state == 6;
        for (int i = 0; i < stories.size(); i++) {
            StoryItem story = stories.get(i);
            // The same preview rule the server check in AppStepRunnable applies when it compares
            // stories.
            boolean preview = !settings.isLanguageEnabled() && !story.pinned && !TextUtils.isEmpty(story.subtitle);
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("id", story.getId());
            // A preview takes its path from subtitle; a full download takes it from thumbnailUrl.
            intent.putExtra("ftpFileName", preview ? story.subtitle : story.thumbnailUrl);
            // memMb is the same MB figure that the server check adds to its needed total.
            intent.putExtra("memMb", settings.getDisplayDuration(story));
            // True only for the final story, for example index 2 of 3; an empty list starts no
            // service at all.
            intent.putExtra("last", i == stories.size() - 1);
            intent.putExtra("singleStory", singleStory);
            // position is the index within this list, not the carousel position.
            intent.putExtra("position", i);
            intent.putExtra("receiver", receiver);
            context.startService(intent);
        }
    }
}
