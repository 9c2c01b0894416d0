/*
 * Confirms a single-story download. After the sound and dismiss, it records the tapped position on
 * the fragment and moves the fragment to state 6 (DOWNLOAD_STORY), with the story under the
 * "story" key of the state data.
 */
package app.stories.ui;

import android.content.DialogInterface;

import app.story.StoryItem;
import app.support.SoundEffects;

import java.util.HashMap;

/** Yes on the download-one dialog: downloads the story (state 6), which opens when done. */
public final class DownloadConfirmListener implements DialogInterface.OnClickListener {
    public final StoryDialogs dialogs;
    public final StoryItem story;
    public final int position;

    public DownloadConfirmListener(StoryDialogs dialogs, StoryItem story, int position) {
        this.dialogs = dialogs;
        this.story = story;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SoundEffects.playPageFlipIfEnabled(dialogs.getAppContext());
        dialogInterface.dismiss();
        StoriesListFragment fragment = dialogs.fragment;
        // the list comes back at the tapped cover after the reload
        fragment.pendingPosition = position;
        HashMap data = new HashMap();
        data.put("story", story);
        // State 6 is the state DownloadManager.download checks to mark the batch as a single-story
        // download.
        fragment.setState(6, data);
    }
}
