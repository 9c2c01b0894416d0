/*
 * Opens the free story 05 of region rs from the stories list and drives the StoryFragment's pager
 * with made-up touch events under Robolectric. The tests check page text and styling, narration
 * from cached audio files, menu toggles saved in shared preferences, sound effects, the page-turn
 * guard, the swipe lock and page curl, and every way back to the list. Time moves in two ways:
 * pass runs the paused main looper's clock and draws frames, and guard sleeps in wall time for the
 * app's turn guard. Pages are found by scanning the fragment manager's store.
 */
package story;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellelor.storiesforkids.rs.R;
import com.mellelor.storiesforkids.ui.MainActivity;
import com.mellelor.storiesforkids.ui.views.PageCurlFrameLayout;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.time.Duration;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.util.DataSource;

import app.storage.LocalFileWriteTask;
import app.storage.LocalFiles;
import app.stories.ui.StoriesListFragment;
import app.support.AppSettings;
import app.support.SoundEffects;
import testing.AppDriver;
import testing.StoryArchives;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Reading a story from MainActivity, its narration and menu, and the sound effects. */
@RunWith(RobolectricTestRunner.class)
public class StoryReaderJobsTest {
    private MainActivity activity;
    private StoriesListFragment list;

    @Before
    public void setUp() {
        activity = AppDriver.start();
        AppDriver.waitUntil(() -> AppDriver.languageDialog() != null, 15000);
        Context ctx = activity.getApplicationContext();
        // A free story ("1,0", as in the download tests) of three pages, which the cover test
        // confirms through pageCount.
        StoryArchives.story(StoryArchives.regionDir(ctx, "rs"), "05", "Free", "1,0", 3, StoryArchives.key(ctx, "rs"));
        AppDriver.chooseRegion("rs");
        list = AppDriver.listFragment(activity);
        // cover() is null until storyList exists and holds an item, so the wait covers the list
        // being built.
        AppDriver.waitUntil(() -> list.state == 4 && cover() != null, 10000);
    }

    private View cover() {
        // Returns the first cover in the list; setUp seeds only 05.
        return list.storyList == null ? null : list.storyList.findViewById(R.id.story_list_item_cover);
    }

    private StoryFragment story() {
        for (Fragment f : activity.mFragments.getSupportFragmentManager().mFragmentStore.getFragments()) {
            if (f instanceof StoryFragment) {
                return (StoryFragment) f;
            }
        }
        return null;
    }

    /** The page fragment of story page index (from 0), once its view is up. */
    private DetailFragment page(int index) {
        for (Fragment f : activity.mFragments.getSupportFragmentManager().mFragmentStore.getFragments()) {
            // A page matches when its storyId equals index; requiring mView means its text views
            // can be read.
            if (f instanceof DetailFragment && f.mView != null && ((DetailFragment) f).page != null
                    && ((DetailFragment) f).page.storyId == index) {
                return (DetailFragment) f;
            }
        }
        return null;
    }

    private static boolean hasImage(DetailFragment page) {
        // Only a BitmapDrawable counts as a loaded page image; before that the drawable can be
        // something else or null.
        return page != null && page.imageView.getDrawable() instanceof BitmapDrawable;
    }

    private static String text(DetailFragment page, int id) {
        TextView view = page.mView.findViewById(id);
        // A hidden text view gives null, which is how the subtitle toggle is checked.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /** Taps the story's cover and waits until page 1 shows its image. */
    private StoryFragment openStory() {
        assertTrue(cover().performClick());
        // currentPage counts from 1 while page() counts from 0, so page 1 is page(0).
        AppDriver.waitUntil(() -> story() != null && story().currentPage == 1 && hasImage(page(0)), 10000);
        return story();
    }

    /**
     * Lets millis pass on the main looper's clock (posted steps run) and draws a frame every 50 ms,
     * as the display would: drawing is what moves a settling pager (computeScroll).
     */
    private void pass(long millis) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's size, so the decor must already be laid out; a zero side
        // would make createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // One step per 50 ms, so pass(650) runs 13 steps and moves the clock 650 ms.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(canvas);
        }
    }

    /** Waits out the 600 ms page-turn guard (wall clock) and lets the last turn settle. */
    private void guard() throws InterruptedException {
        // The looper clock cannot pass this guard, so the thread sleeps 610 ms, a 10 ms margin
        // over 600.
        Thread.sleep(610);
        pass(650);
    }

    private static void touch(View view, float x0, float y0, float x1, float y1) {
        // All events share the down time t, and a move is sent only when the end point differs, so
        // equal points make a tap of down then up 60 ms later.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        if (x0 != x1 || y0 != y1) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x1, y1, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
        AppDriver.idle();
    }

    private static void tap(StoryFragment story, float fx, float fy) {
        // Positions are fractions of the pager size: 0.9 near the right edge turns forward and 0.1
        // near the left edge turns back.
        float x = story.pager.getWidth() * fx;
        float y = story.pager.getHeight() * fy;
        touch(story.pager, x, y, x, y);
    }

    /** Waits until the story's player has the given extracted audio as its source. */
    private static MediaPlayer playing(StoryFragment story, File audio) {
        // The data source is compared by path, so the wait ends only once the player was given
        // this exact file.
        DataSource source = DataSource.toDataSource(audio.getAbsolutePath());
        AppDriver.waitUntil(() -> story.mediaPlayer != null && source.equals(shadowOf(story.mediaPlayer).getDataSource()), 5000);
        return story.mediaPlayer;
    }

    private static File cached(Context ctx, int index) {
        // Index 0 gives cache/a00.tmp, the audio of page 1; index 1 that of page 2.
        return new File(LocalFiles.getDataDir(ctx), "cache/a0" + index + ".tmp");
    }

    private static float curl(DetailFragment page) {
        // The tests expect a leaving page between -1 and 0, an entering one between 0 and 1, and 0
        // at rest.
        return ((PageCurlFrameLayout) page.mView).curlFactor;
    }

    private static int topIcon(TextView button) {
        // Index 1 of the compound drawables is the top one, and the shadow gives the resource it
        // came from.
        Drawable d = button.getCompoundDrawables()[1];
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void coverOpensStoryPagesTurnAndLeadOutReturnsToList() throws Exception {
        View badge = list.storyList.findViewById(R.id.story_list_item_new);
        // The new badge shows until the story is opened.
        assertEquals(View.VISIBLE, badge.getVisibility());
        StoryFragment story = openStory();
        assertEquals(View.GONE, badge.getVisibility());
        assertTrue(AppSettings.instance.pendingKeys.contains("viewed_story_05_rs"));
        assertEquals(3, story.pageCount);
        DetailFragment first = page(0);
        assertEquals("Up 1", text(first, R.id.story_page_text_up));
        assertEquals("Down 1", text(first, R.id.story_page_text_down));
        TextView up = first.mView.findViewById(R.id.story_page_text_up);
        assertEquals(0xffff0000, up.getCurrentTextColor());
        assertEquals(0xff00ff00, ((TextView) first.mView.findViewById(R.id.story_page_text_down)).getCurrentTextColor());
        assertEquals(0x80000000, ((ColorDrawable) up.getBackground()).getColor());
        assertEquals(AppSettings.instance.subTitleSize * 1.5f, up.getTextSize(), 0.01f);
        // Expected sizes derive from settings: text at 1.5 times subTitleSize and left padding of
        // subTitlePadding plus 12.
        assertEquals((int) AppSettings.instance.subTitlePadding + 12, up.getPaddingLeft());

        tap(story, 0.9f, 0.5f);
        AppDriver.waitUntil(() -> story.currentPage == 2 && hasImage(page(1)), 5000);
        assertEquals("Up 2", text(page(1), R.id.story_page_text_up));
        // Without the guard, the next tap would land inside the turn guard and be ignored.
        guard();
        tap(story, 0.9f, 0.5f);
        AppDriver.waitUntil(() -> story.currentPage == 3 && hasImage(page(2)), 5000);
        guard();
        // A forward tap on the last of three pages leaves the story and returns to the list.
        tap(story, 0.9f, 0.5f);
        AppDriver.waitUntil(() -> story() == null && list.mView != null && list.state == 4, 10000);
    }

    @Test
    public void narrationFollowsPagesAndMenuTogglesAreSaved() throws Exception {
        Context ctx = activity.getApplicationContext();
        StoryFragment story = openStory();
        // Page 1's narration is played from cache file 0.
        MediaPlayer player = playing(story, cached(ctx, 0));
        assertArrayEquals(new byte[] {'O', 'g', 'g', 'S', 1}, Files.readAllBytes(cached(ctx, 0).toPath()));
        assertTrue(player.isPlaying());

        // Pausing and resuming the activity pauses and restarts the narration.
        AppDriver.controller.pause();
        assertFalse(player.isPlaying());
        AppDriver.controller.resume();
        assertTrue(player.isPlaying());
        // Asked for again once it has finished, the narration plays again.
        AppDriver.waitUntil(() -> !player.isPlaying(), 5000);
        // Running the write task again for index 0 on this thread is the renewed request for the
        // narration.
        new LocalFileWriteTask(LocalFiles.getInstance(), ctx, new WeakReference<>(story), 0, story.storyId).run();
        AppDriver.waitUntil(player::isPlaying, 5000);

        // Page 2's own audio replaces page 1's.
        tap(story, 0.9f, 0.5f);
        playing(story, cached(ctx, 1));

        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        story.audioButton.performClick();
        assertFalse(AppSettings.instance.audioEnabled);
        // Each default is the opposite of the expected value, so a missing key fails the check.
        assertFalse(prefs.getBoolean("settings_saved_audio", true));
        assertEquals(R.drawable.ic_audio_disabled, topIcon(story.audioButton));
        // Turning audio off drops the player rather than pausing it.
        assertNull(story.mediaPlayer);
        story.audioButton.performClick();
        assertTrue(prefs.getBoolean("settings_saved_audio", false));
        assertEquals(R.drawable.ic_audio, topIcon(story.audioButton));
        // Turning audio back on restarts the current page's narration, page 2's.
        playing(story, cached(ctx, 1));

        story.subtitleButton.performClick();
        assertFalse(prefs.getBoolean("settings_saved_titles", true));
        assertEquals(R.drawable.ic_text_disabled, topIcon(story.subtitleButton));
        AppDriver.waitUntil(() -> hasImage(page(1)), 5000);
        assertNull(text(page(1), R.id.story_page_text_up));
        assertNull(text(page(1), R.id.story_page_text_down));

        // The menu: a downward drag shows it, an upward drag hides it, a tap at the top shows it.
        pass(2500);
        assertNotEquals(View.VISIBLE, story.topMenu.getVisibility());
        float w = story.pager.getWidth();
        // A 60 px downward drag from y=100.
        touch(story.pager, w / 2, 100, w / 2, 160);
        assertEquals(View.VISIBLE, story.topMenu.getVisibility());
        touch(story.pager, w / 2, 200, w / 2, 100);
        assertEquals(View.INVISIBLE, story.topMenu.getVisibility());
        tap(story, 0.5f, 0.1f);
        assertEquals(View.VISIBLE, story.topMenu.getVisibility());
    }

    /** A narration entry that fails its check while it is copied leaves no cache file behind. */
    @Test
    public void damagedNarrationKeepsNoCacheFile() throws Exception {
        Context ctx = activity.getApplicationContext();
        File archive = new File(StoryArchives.regionDir(ctx, "rs"), "05.dat");
        FileHeader entry = new ZipFile(archive).getFileHeader("00.ogg");
        try (RandomAccessFile file = new RandomAccessFile(archive, "rw")) {
            // the last byte of the entry's data is its AES check code
            file.seek(entry.getOffsetLocalHeader() + 26);
            int names = Short.reverseBytes(file.readShort()) + Short.reverseBytes(file.readShort());
            // Data starts 30 bytes plus both lengths after the header, so its last byte lies at
            // compressedSize minus 1 from there.
            file.seek(entry.getOffsetLocalHeader() + 30 + names + entry.getCompressedSize() - 1);
            int last = file.read();
            file.seek(file.getFilePointer() - 1);
            // XOR with 0xff flips every bit, so the byte always differs from before.
            file.write(last ^ 0xff);
        }
        openStory();
        AppDriver.waitIdle(5000);
        assertFalse(cached(ctx, 0).exists());
    }

    @Test
    public void soundsPlayFromRawResources() throws Exception {
        assertTrue(cover().performClick());
        // The page-flip sound starts on the cover click itself, before the story is up.
        assertEquals(DataSource.toDataSource(activity, SoundEffects.pageFlipUri), shadowOf(SoundEffects.player).getDataSource());
        assertTrue(SoundEffects.player.isPlaying());
        AppDriver.waitUntil(() -> story() != null && story().currentPage == 1 && hasImage(page(0)), 10000);
        StoryFragment story = story();
        // From the third page turn on, a settling turn plays the book sound and a drag the click.
        for (float x : new float[] {0.9f, 0.9f, 0.1f}) {
            guard();
            tap(story, x, 0.5f);
        }
        assertEquals(DataSource.toDataSource(activity, SoundEffects.bookUri), shadowOf(SoundEffects.player).getDataSource());
        assertTrue(SoundEffects.player.isPlaying());
        // The book sound has a second of looper time before the drag starts.
        pass(1000);
        long t = SystemClock.uptimeMillis();
        // Down at x=250 and a move to 150 is a 100 px leftward drag with no up, which is enough to
        // play the click.
        story.pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 300, 0));
        story.pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 300, 0));
        assertEquals(DataSource.toDataSource(activity, SoundEffects.clickUri), shadowOf(SoundEffects.player).getDataSource());
    }

    @Test
    public void tapGuardSwipeLockAndPageCurl() throws Exception {
        // Four pages, so page 2 lies inside the story, where a turn locks swiping for a second.
        Context ctx = activity.getApplicationContext();
        // The archive is rewritten with four pages after setUp and before the story opens.
        StoryArchives.story(StoryArchives.regionDir(ctx, "rs"), "05", "Free", "1,0", 4, StoryArchives.key(ctx, "rs"));
        StoryFragment story = openStory();
        tap(story, 0.9f, 0.5f);
        // The second tap falls inside the turn guard and is ignored, so the story stays on page 2.
        tap(story, 0.9f, 0.5f);
        pass(300);
        assertEquals(2, story.currentPage);
        float w = story.pager.getWidth();
        // This drag from 80% to 30% of the width falls within the swipe lock and is ignored.
        touch(story.pager, w * 0.8f, 300, w * 0.3f, 300);
        pass(300);
        assertEquals(2, story.currentPage);
        // This drag comes 1600 ms of looper time after the turn, past the one-second lock, so it
        // turns the page.
        pass(1000);
        touch(story.pager, w * 0.8f, 300, w * 0.3f, 300);
        // Mid-turn the leaving page curls away; at rest the pages are flat.
        assertTrue(curl(page(1)) < 0f && curl(page(1)) > -1f);
        assertTrue(curl(page(2)) > 0f && curl(page(2)) < 1f);
        pass(600);
        assertEquals(3, story.currentPage);
        assertEquals(0f, curl(page(1)), 0f);
        assertEquals(0f, curl(page(2)), 0f);
        guard();
        // A second tap while the turn settles is ignored, and the turn still ends flat on page 4.
        tap(story, 0.9f, 0.5f);
        tap(story, 0.9f, 0.5f);
        pass(600);
        assertEquals(4, story.currentPage);
        // Page n rests at n pager widths, so page 4 gives 4 widths with no leftover offset.
        assertEquals(story.pager.getWidth() * 4, story.pager.getScrollX());
        assertEquals(0f, curl(page(2)), 0f);
        assertEquals(0f, curl(page(3)), 0f);
        guard();
        // A back tap from page 4 returns to page 3.
        tap(story, 0.1f, 0.5f);
        pass(300);
        assertEquals(3, story.currentPage);
    }

    @Test
    public void backHomeAndLeadInReturnToList() throws Exception {
        openStory();
        activity.onBackPressed();
        AppDriver.waitUntil(() -> story() == null, 5000);
        StoryFragment again = openStory();
        // Home does not remove the story at once; it is gone only after looper time passes.
        again.requireView().findViewById(R.id.story_top_menu_home).performClick();
        assertNotNull(story());
        pass(300);
        AppDriver.waitUntil(() -> story() == null, 5000);
        StoryFragment third = openStory();
        // A back tap on page 1 goes to the lead-in, which leaves the story.
        tap(third, 0.1f, 0.5f);
        AppDriver.waitUntil(() -> story() == null && list.state == 4, 5000);
    }

    @Test
    public void missingArchiveReturnsAndReloadsList() {
        Context ctx = activity.getApplicationContext();
        // The archive is deleted after the list showed it, so opening the story must fail.
        assertTrue(new File(StoryArchives.regionDir(ctx, "rs"), "05.dat").delete());
        assertTrue(cover().performClick());
        // The failure is seen through the StoryFragment log message onStoryDataFetchError.
        AppDriver.waitUntil(() -> ShadowLog.getLogsForTag("StoryFragment").stream().anyMatch(l -> l.msg.equals("onStoryDataFetchError")), 5000);
        // The reloaded list is empty because the archive no longer exists.
        AppDriver.waitUntil(() -> story() == null && list.state == 4 && list.storyAdapter.stories.isEmpty(), 10000);
    }
}
