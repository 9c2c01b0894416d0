/*
 * Handles pager events for one StoryFragment. A scroll-state change may play a sound and always
 * hides the menu. A newly selected page stops the previous page's audio, records currentPage and,
 * when audio is enabled, queues a LocalFileWriteTask for that page on the cached executor.
 * Position p maps to page index p − 1, so only positions 1 through pageCount are pages, and any
 * other position sends the activity back.
 */
package story;

import android.content.Context;
import android.media.MediaPlayer;

import app.pager.PagerView;
import app.storage.LocalFileWriteTask;
import app.storage.LocalFiles;
import app.support.AppSettings;
import app.support.SoundEffects;
import app.support.ThreadUtils;

import com.mellelor.storiesforkids.ui.MainActivity;
import com.mellelor.storiesforkids.ui.views.RegularViewPager;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class StoryPageListener implements PagerView.OnPageChangeListener {
    /**
     * Counts scroll-state changes of states 1 and 2 only. The first two such changes are silent,
     * and sounds start with the third.
     */
    public int promoCount;
    public final StoryFragment story;

    public StoryPageListener(StoryFragment storyFragment) {
        this.story = storyFragment;
    }

    // For states 1 and 2 a sound is played once the counter has passed 1; the menu is hidden either way.
    @Override
    public final void onPageScrollStateChanged(int state) {
        Context context = this.story.getContext();
        if (context != null) {
            if (state == 1 && this.promoCount++ > 1) {
                SoundEffects.playSound(context, SoundEffects.clickUri);
            } else if (state == 2 && this.promoCount++ > 1) {
                SoundEffects.playSound(context, SoundEffects.bookUri);
            }
            this.story.hideMenu();
        }
    }

    @Override
    public final void onPageSelected(int position) {
        MainActivity mainActivity = (MainActivity) this.story.getActivity();
        if (mainActivity != null) {
            StoryFragment storyFragment = this.story;
            // Inner positions lock swiping. For example, with 10 pages, positions 2 through 8 call
            // setSwipeable(false).
            if (position > 1 && position < storyFragment.pageCount - 1) {
                RegularViewPager regularViewPager = storyFragment.pager;
                if (regularViewPager != null) {
                    regularViewPager.setSwipeable(false);
                }
            }
            synchronized (this) {
                MediaPlayer mediaPlayer = storyFragment.mediaPlayer;
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        // Stopping before reset ends the previous page's audio before the new
                        // page's task is queued.
                        mediaPlayer.stop();
                    }
                    mediaPlayer.reset();
                }
            }
            storyFragment.currentPage = position;
            int pageIndex = position - 1;
            if (pageIndex >= 0 && pageIndex < storyFragment.pageCount) {
                // On the first arrival at item 1, the menu appears 700 ms later and
                // StoryActionRunnable kind 3 hides it again after another 2 s.
                if (!storyFragment.audioStarted && position == 1) {
                    storyFragment.getHandler().postDelayed(new StoryActionRunnable(storyFragment, 3), 700L);
                    storyFragment.audioStarted = true;
                }
                AppSettings appSettings = AppSettings.instance;
                if (appSettings != null && appSettings.audioEnabled) {
                    LocalFiles localFiles = LocalFiles.getInstance();
                    String storyId = storyFragment.storyId;
                    Reference activityReference = new WeakReference<>(mainActivity);
                    WeakReference fragmentReference = new WeakReference<>(storyFragment);
                    // The context comes straight back out of the new weak reference, so the task
                    // is skipped only if the activity reference is already cleared.
                    Context context = (Context) activityReference.get();
                    if (context != null) {
                        LocalFileWriteTask writeTask = new LocalFileWriteTask(localFiles, context, fragmentReference, pageIndex, storyId);
                        ThreadUtils.cachedExecutor.execute(writeTask);
                    }
                }
            } else {
                // Position 0, or position pageCount + 1, which gives page index pageCount, leaves
                // the story through handleBack(false).
                mainActivity.handleBack(false);
            }
        }
    }
}
