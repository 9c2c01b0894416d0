/*
 * Exercises the stories list fragment from first start through loading, region choice and region
 * change, on a fixed landscape 800x480 dp screen so the carousel width is known. Each test starts
 * MainActivity through AppDriver, waits for the language dialog, writes archives with the region's
 * key into the region folder, chooses a region and waits for list.state to reach 4. Archives are
 * written before the region is chosen, because choosing starts the load. setUp gives the app a
 * server address on a loopback port where nothing listens, so the server check fails at once.
 */
package app.stories.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellelor.storiesforkids.rs.R;
import com.mellelor.storiesforkids.ui.MainActivity;

import java.io.File;
import java.net.ServerSocket;

import net.lingala.zip4j.ZipFile;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import app.story.StoryItem;
import app.support.AppSettings;
import testing.AppDriver;
import testing.StoryArchives;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** First start, region choice, the local stories carousel, region change. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class StoriesListJobsTest {
    private Context ctx;
    /**
     * This is the same preferences file the assertions read the viewed flags and the saved
     * language from.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        // The server check after loading goes to a closed loopback port.
        try (ServerSocket socket = new ServerSocket(0)) {
            app.support.AppHelper.server = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /** Legacy flags move to "rs", the dialog offers four regions, choosing loads "rs". */
    @Test
    public void firstStartMovesLegacyFlagsAndChoosesRegion() {
        // commit writes synchronously, so the flags are stored before the app starts and migrates
        // them.
        prefs.edit().putBoolean("viewed_story_05", true).putBoolean("viewed_story_12", true).commit();
        MainActivity activity = AppDriver.start();
        AppDriver.waitUntil(() -> AppDriver.languageDialog() != null, 15000);
        AlertDialog dialog = AppDriver.languageDialog();
        for (int id : new int[]{R.id.select_language_rs, R.id.select_language_hr, R.id.select_language_uk, R.id.select_language_na}) {
            assertNotNull(dialog.findViewById(id));
        }
        // On first start there is no cancel, and choose stays disabled until a region is picked.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(ctx.getString(R.string.dialog_select_language_choose_na), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        assertFalse(prefs.contains("viewed_story_05"));
        // Migration renames each flag by adding the "_rs" suffix and drops the old key.
        assertTrue(prefs.getBoolean("viewed_story_05_rs", false) && prefs.getBoolean("viewed_story_12_rs", false));

        File rs = StoryArchives.regionDir(ctx, "rs");
        String key = StoryArchives.key(ctx, "rs");
        StoryArchives.story(rs, "01", "Full", 2, 3, key);
        StoryArchives.story(rs, "02", "Preview", 1, 0, key);
        AppDriver.chooseRegion("rs");
        StoriesListFragment list = AppDriver.listFragment(activity);
        AppDriver.waitUntil(() -> list.state == 4, 10000);

        assertEquals("rs", prefs.getString(ctx.getString(R.string.settings_saved_language), null));
        // The migrated key is also listed in AppSettings.instance.pendingKeys.
        assertTrue(AppSettings.instance.pendingKeys.contains("viewed_story_05_rs"));
        assertEquals(ctx.getString(R.string.dialog_select_language_title_rs), list.languageButton.getText().toString());
        assertEquals(ctx.getString(R.string.btn_unlock_all_rs), ((TextView) activity.findViewById(R.id.story_list_download_purchase)).getText().toString());
        assertEquals(View.VISIBLE, list.languageButton.getVisibility());
        assertEquals("100%", list.loadingProgress.getText().toString());
        // Both archives are listed: the full story and the preview.
        assertEquals(2, list.storyAdapter.stories.size());
        assertEquals(View.VISIBLE, list.storyList.getVisibility());
    }

    /**
     * Covers extracted and shown; the badge shows on usable (free) unviewed stories only;
     * covers of the unpurchased region are dimmed; the carousel lays out only what is in view and
     * scrolls by drag.
     */
    @Test
    public void localListShowsCoversBadgesAndDimming() {
        // Story 03 is marked as already viewed in rs, so it is expected to show no badge.
        prefs.edit().putBoolean("viewed_story_03_rs", true).commit();
        MainActivity activity = AppDriver.start();
        AppDriver.waitUntil(() -> AppDriver.languageDialog() != null, 15000);
        File rs = StoryArchives.regionDir(ctx, "rs");
        String key = StoryArchives.key(ctx, "rs");
        // A version with a comma ("1,0") marks a free story, which the assertions below find
        // unlocked.
        StoryArchives.story(rs, "01", "Free", "1,0", 2, key);
        StoryArchives.story(rs, "02", "Preview", 1, 0, key);
        StoryArchives.story(rs, "03", "Free seen", "1,0", 1, key);
        AppDriver.chooseRegion("rs");
        StoriesListFragment list = AppDriver.listFragment(activity);
        AppDriver.waitUntil(() -> list.state == 4 && list.storyList.getChildCount() > 0, 10000);

        assertTrue(new File(rs, "data/01.cover").isFile() && new File(rs, "data/data.dat").isFile());
        // Index 2 holds 02, so the list is not in id order; the free stories come before the
        // locked one.
        StoryItem preview = (StoryItem) list.storyAdapter.stories.get(2);
        assertEquals("02", preview.getId());
        assertTrue(preview.locked);
        assertFalse(((StoryItem) list.storyAdapter.stories.get(0)).locked);
        assertEquals(View.VISIBLE, list.purchaseButton.getVisibility());

        RecyclerView view = list.storyList;
        int count = view.getChildCount();
        // Only the children in view are laid out, between 3 and 9. Adapter positions run far
        // beyond the three stories, and getRealPosition maps each one back to an index in stories.
        assertTrue(count >= 3 && count < 10);
        assertEquals(7500, view.getChildAdapterPosition(view.getChildAt(0)));
        for (int i = 0; i < count; i++) {
            StoryViewHolder holder = new StoryViewHolder(view.getChildAt(i));
            String id = ((StoryItem) list.storyAdapter.stories.get(list.storyAdapter.getRealPosition(view.getChildAdapterPosition(view.getChildAt(i))))).getId();
            assertEquals(8, ((BitmapDrawable) holder.cover.getDrawable()).getBitmap().getWidth());
            assertEquals(id, id.equals("01") ? View.VISIBLE : View.GONE, holder.newBadge.getVisibility());
            // Only the locked 02 gets dimColor; the free covers get clearColor.
            int filter = id.equals("02") ? StoryListAdapter.dimColor : StoryListAdapter.clearColor;
            assertEquals(id, new PorterDuffColorFilter(filter, PorterDuff.Mode.SRC_ATOP), holder.cover.getColorFilter());
        }

        // The centred story's name from its text.txt shows over the list and follows the scroll.
        assertTrue(list.storyTitle.isShown() && list.storyTitle.getWidth() > 0);
        String title = list.storyTitle.getText().toString();
        assertEquals(centredTitle(list), title);
        // A leftward drag moves the carousel forward, so the first laid-out child's position rises
        // above 7500.
        drag(view, 600, 100);
        assertTrue(view.getChildAdapterPosition(view.getChildAt(0)) > 7500);
        assertTrue(view.getChildCount() < 10);
        assertNotEquals(title, list.storyTitle.getText().toString());
        assertEquals(centredTitle(list), list.storyTitle.getText().toString());
    }

    /** The title of the story whose cover's middle is nearest the carousel's middle. */
    private static String centredTitle(StoriesListFragment list) {
        RecyclerView view = list.storyList;
        View centred = view.getChildAt(0);
        for (int i = 1; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (Math.abs(child.getLeft() + child.getRight() - view.getWidth()) < Math.abs(centred.getLeft() + centred.getRight() - view.getWidth())) {
                centred = child;
            }
        }
        return ((StoryItem) list.storyAdapter.stories.get(list.storyAdapter.getRealPosition(view.getChildAdapterPosition(centred)))).title;
    }

    /** The language button's dialog has cancel, choose and cleanup; choosing "hr" reloads empty. */
    @Test
    public void languageButtonChangesRegionToEmpty() {
        MainActivity activity = AppDriver.start();
        AppDriver.waitUntil(() -> AppDriver.languageDialog() != null, 15000);
        StoryArchives.story(StoryArchives.regionDir(ctx, "rs"), "01", "Full", 1, 1, StoryArchives.key(ctx, "rs"));
        AppDriver.chooseRegion("rs");
        StoriesListFragment list = AppDriver.listFragment(activity);
        AppDriver.waitUntil(() -> list.state == 4, 10000);
        // Waiting for idle first keeps the loaded list's background work from closing the dialog
        // about to open.
        AppDriver.waitIdle(10000);

        list.languageButton.performClick();
        AppDriver.waitUntil(() -> AppDriver.languageDialog() != null, 15000);
        AlertDialog dialog = AppDriver.languageDialog();
        // The current region is shown preselected.
        assertTrue(dialog.findViewById(R.id.select_language_rs).isSelected());
        assertFalse(dialog.findViewById(R.id.select_language_hr).isSelected());
        assertEquals(ctx.getString(R.string.dialog_cancel_rs), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(ctx.getString(R.string.dialog_select_language_cleanup_rs), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        AppDriver.chooseRegion("hr");
        ImageView title = activity.findViewById(R.id.story_list_title);
        // The hr title drawable is used as the sign that the region change has reached the screen.
        AppDriver.waitUntil(() -> list.state == 4 && shadowOf(title.getDrawable()).getCreatedFromResId() == R.drawable.title_hr, 10000);

        assertEquals("hr", prefs.getString(ctx.getString(R.string.settings_saved_language), null));
        assertEquals("hr", AppSettings.instance.getToken());
        assertEquals(ctx.getString(R.string.dialog_select_language_title_hr), list.languageButton.getText().toString());
        // hr has no archives, so the list is hidden and the empty view shown.
        assertEquals(0, list.storyAdapter.getItemCount());
        assertEquals(View.GONE, list.storyList.getVisibility());
        assertEquals(View.VISIBLE, list.emptyNoDownload.getVisibility());
    }

    /**
     * The metadata cache: kept while it matches the archives (a rewritten archive under the same
     * name still shows the cached title), rebuilt when an archive is added; a broken archive is
     * deleted on the rebuild.
     */
    @Test
    public void cacheRebuiltOnlyWhenArchivesChangeAndBrokenArchiveDeleted() throws Exception {
        MainActivity activity = AppDriver.start();
        AppDriver.waitUntil(() -> AppDriver.languageDialog() != null, 15000);
        File rs = StoryArchives.regionDir(ctx, "rs");
        String key = StoryArchives.key(ctx, "rs");
        StoryArchives.story(rs, "01", "First", 1, 1, key);
        AppDriver.chooseRegion("rs");
        StoriesListFragment list = AppDriver.listFragment(activity);
        AppDriver.waitUntil(() -> list.state == 4, 10000);

        // Rewrites 01 under the same name with a new title. The reload still shows "First",
        // because the set of archives is unchanged and the cache is kept.
        StoryArchives.story(rs, "01", "Renamed", 1, 1, key);
        reload(list);
        assertEquals("First", ((StoryItem) list.storyAdapter.stories.get(0)).title);

        // Adding 04 and a three-byte 09.dat changes the set. The rebuild deletes the unreadable
        // file and reads the new title from 01.
        StoryArchives.story(rs, "04", "Fourth", "v2", 0, key);
        File broken = new File(rs, "09.dat");
        java.nio.file.Files.write(broken.toPath(), new byte[]{1, 2, 3});
        reload(list);
        assertFalse(broken.exists());
        assertEquals(2, list.storyAdapter.stories.size());
        assertEquals("Renamed", ((StoryItem) list.storyAdapter.stories.get(0)).title);
        assertEquals("a version that is no number reads as 1.0", 1.0f, ((StoryItem) list.storyAdapter.stories.get(1)).progress, 0f);
        // The cache is a zip opened with the same key, and its data.txt lists the two readable
        // stories.
        ZipFile cache = new ZipFile(new File(rs, "data/data.dat"), key.toCharArray());
        String json = new String(cache.getInputStream(cache.getFileHeader("data.txt")).readAllBytes(), "UTF-8");
        assertEquals(2, new JSONObject(json).getJSONArray("stories").length());
    }

    /** Legacy content (an OBB file) selects "rs" without the dialog and moves the file into obb/rs. */
    @Test
    public void legacyObbContentLoadsRsWithoutDialog() throws Exception {
        // External storage is mounted so that getObbDir is usable; a single-byte main.obb stands
        // for the legacy content.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        File obb = ctx.getObbDir();
        obb.mkdirs();
        java.nio.file.Files.write(new File(obb, "main.obb").toPath(), new byte[]{7});
        MainActivity activity = AppDriver.start();
        StoriesListFragment list = AppDriver.listFragment(activity);
        AppDriver.waitUntil(() -> list.state == 4, 10000);
        // No language dialog is opened, and the saved token becomes rs.
        assertNull(AppDriver.languageDialog());
        assertEquals("rs", AppSettings.instance.getToken());
        assertTrue(new File(ctx.getObbDir(), "rs/main.obb").isFile());
    }

    /** Without external storage the chosen region ends in the empty view. */
    @Test
    public void noStorageEndsInEmptyView() {
        MainActivity activity = AppDriver.start();
        AppDriver.waitUntil(() -> AppDriver.languageDialog() != null, 15000);
        // Storage is removed after the dialog has shown, before uk is chosen, so the load finds
        // nothing to read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        AppDriver.chooseRegion("uk");
        StoriesListFragment list = AppDriver.listFragment(activity);
        AppDriver.waitUntil(() -> list.state == 4, 10000);
        assertEquals(View.VISIBLE, list.emptyNoDownload.getVisibility());
        assertEquals(View.GONE, list.storyList.getVisibility());
    }

    /**
     * Loads the archives on disk again without restarting the activity; used after files change
     * under the region folder.
     */
    private static void reload(StoriesListFragment list) {
        list.resetState();
        list.setState(3, null);
        AppDriver.waitUntil(() -> list.state == 4, 10000);
    }

    /**
     * Sends one gesture in which every event shares the down time t: down at fromX at half height,
     * moves every 50 px toward toX, then up at toX. Drags only leftward, since the loop counts
     * down and gives no moves when fromX is less than toX. For 600 to 100 it sends 11 moves.
     * AppDriver.idle lets the scroll and layout finish.
     */
    private static void drag(View view, int fromX, int toX) {
        long t = SystemClock.uptimeMillis();
        int y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int x = fromX; x >= toX; x -= 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
        AppDriver.idle();
    }
}
