/*
 * Drives the cleanup dialog on a running app. startWithRsAndHr writes archives for two regions and
 * waits for the rs list, openCleanup clicks through the language dialog to the cleanup dialog, and
 * each test checks sizes, checkbox states, the OK button, deletion and the freed-size message.
 * Expected sizes are computed on the test side with bytes and formatted with mb in the default
 * locale, so they match the shown text whatever the decimal mark is. settle must finish before a
 * dialog is opened, because a late result of the server check would close it.
 */
package app.stories.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mellelor.storiesforkids.rs.R;
import com.mellelor.storiesforkids.ui.MainActivity;

import java.io.File;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.support.ThreadUtils;
import testing.AppDriver;
import testing.StoryArchives;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The cleanup dialog opened from the language dialog measures, deletes and reports. */
@RunWith(RobolectricTestRunner.class)
public class CleanupJobTest {
    private MainActivity activity;
    private Context ctx;
    private StoriesListFragment list;

    /** Starts the app with archives under data/rs (1 story) and data/hr (2 stories), region rs, list loaded. */
    private void startWithRsAndHr() throws Exception {
        activity = AppDriver.start();
        ctx = activity.getApplicationContext();
        StoryArchives.story(StoryArchives.regionDir(ctx, "rs"), "01", "Rs", 1, 12, StoryArchives.key(ctx, "rs"));
        // Both hr archives are written with the same key, so it is read once.
        String hrKey = StoryArchives.key(ctx, "hr");
        StoryArchives.story(StoryArchives.regionDir(ctx, "hr"), "01", "Hr one", 1, 30, hrKey);
        StoryArchives.story(StoryArchives.regionDir(ctx, "hr"), "02", "Hr two", 1, 30, hrKey);
        AppDriver.chooseRegion("rs");
        list = AppDriver.listFragment(activity);
        // Exactly one story is expected: only the rs archive is listed while rs is the chosen
        // region, and the two hr archives are not.
        AppDriver.waitUntil(() -> list.state == 4 && list.storyAdapter.stories.size() == 1, 10000);
        settle();
    }

    /** Lets the background work the loaded list starts (the server check, whose result closes any dialog) finish. */
    private static void settle() throws InterruptedException {
        // Three rounds with a 30 ms pause each, because a task that is finishing can queue another
        // one after the executor has looked idle; a single idle check could pass in that gap.
        ThreadPoolExecutor bg = ThreadUtils.backgroundExecutor;
        for (int i = 0; i < 3; i++) {
            Thread.sleep(30);
            AppDriver.waitUntil(() -> bg.getActiveCount() == 0 && bg.getQueue().isEmpty(), 10000);
        }
    }

    /** Language button, then the language dialog's cleanup (neutral) button; waits for the sizes. */
    private AlertDialog openCleanup() throws InterruptedException {
        assertTrue(list.languageButton.performClick());
        AppDriver.waitUntil(() -> AppDriver.languageDialog() != null, 15000);
        assertTrue(AppDriver.languageDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick());
        // This must run before the wait below. Garbage collection has to happen while the
        // measuring result is still queued, not after it has been applied.
        collectWhileMeasuring();
        // The total line gaining text is taken as the sign that the sizes have arrived.
        AppDriver.waitUntil(() -> cleanupDialog() != null
                && ((TextView) cleanupDialog().findViewById(R.id.cleanup_total)).length() > 0, 5000);
        return cleanupDialog();
    }

    /**
     * Runs the main looper's tasks one at a time until the dialog's show has hidden OK and started
     * measuring, lets that task end with its result still queued, and collects garbage: what only
     * the task held weakly is gone then.
     */
    private static void collectWhileMeasuring() throws InterruptedException {
        // Each runOneTask runs a single main-looper task, so the loop stops at the first task
        // after which the cleanup dialog shows with OK gone.
        while (cleanupDialog() == null || cleanupDialog().getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() != View.GONE) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The measuring task is waited out on cachedExecutor by polling its active count plus its
        // queue length. The three rounds are there for the same reason as in settle.
        ThreadPoolExecutor cached = (ThreadPoolExecutor) ThreadUtils.cachedExecutor;
        for (int i = 0; i < 3; i++) {
            Thread.sleep(30);
            while (cached.getActiveCount() + cached.getQueue().size() > 0) {
                Thread.sleep(10);
            }
        }
        // System.gc is only a request, so whatever only the task held weakly is cleared only if
        // the collector actually runs.
        System.gc();
    }

    private static AlertDialog cleanupDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives null for the language dialog, for a dismissed dialog, and for any dialog without
        // the cleanup_hr view, so waiting on it ends only on the cleanup dialog.
        return d instanceof AlertDialog && d.isShowing() && d.findViewById(R.id.cleanup_hr) != null ? (AlertDialog) d : null;
    }

    /**
     * Sums the lengths of the files directly inside dir, without going into subfolders. A folder
     * that does not exist gives a null listing and counts as 0; files of 100 and 200 bytes give
     * 300.
     */
    private static long bytes(File dir) {
        long n = 0;
        File[] files = dir.listFiles();
        for (File f : files != null ? files : new File[0]) {
            n += f.length();
        }
        return n;
    }

    /**
     * Divides by 1048576 bytes per MB and rounds to two decimals. For example, 1572864 bytes gives
     * "1.50", or "1,50" in a locale with a decimal comma.
     */
    private static String mb(long bytes) {
        return String.format(Locale.getDefault(), "%.2f", bytes / 1048576.0f);
    }

    /**
     * A depth-first search for a TextView whose whole text equals the given text, so the message
     * is found wherever it sits under the content view.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void cleanupDeletesCheckedRegionAndReportsFreedSize() throws Exception {
        startWithRsAndHr();
        File rsDir = StoryArchives.regionDir(ctx, "rs");
        File hrDir = StoryArchives.regionDir(ctx, "hr");
        // Measured before the cleanup runs, since the folder is empty afterwards.
        long hrBytes = bytes(hrDir);
        AlertDialog dialog = openCleanup();
        assertEquals(mb(hrBytes) + " MB", ((TextView) dialog.findViewById(R.id.cleanup_hr_size)).getText().toString());
        assertEquals(mb(bytes(rsDir)) + " MB", ((TextView) dialog.findViewById(R.id.cleanup_rs_size)).getText().toString());
        // OK stays hidden while no region is checked.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());

        ((CheckBox) dialog.findViewById(R.id.cleanup_hr)).performClick();
        assertEquals("Ukupno: " + mb(hrBytes) + " MB", ((TextView) dialog.findViewById(R.id.cleanup_total)).getText().toString());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());

        String message = "Oslobođeno " + mb(hrBytes) + " MB";
        View content = activity.findViewById(android.R.id.content);
        AppDriver.waitUntil(() -> hasText(content, message), 5000);
        // The hr folder is emptied, while rs keeps its archive and the list still shows its one
        // story.
        assertEquals(0, hrDir.listFiles().length);
        assertTrue(new File(rsDir, "01.dat").exists());
        assertEquals(1, list.storyAdapter.stories.size());
    }

    @Test
    public void regionsWithoutArchivesAreDisabledAndOkFollowsTheChecks() throws Exception {
        startWithRsAndHr();
        StoryArchives.meta(StoryArchives.regionDir(ctx, "uk"), 1); // a folder with only meta.dat holds no stories
        AlertDialog dialog = openCleanup();
        CheckBox rs = dialog.findViewById(R.id.cleanup_rs);
        CheckBox hr = dialog.findViewById(R.id.cleanup_hr);
        assertTrue(rs.isEnabled() && hr.isEnabled());
        // uk has only meta.dat, and na has no folder at all; both are disabled.
        assertFalse(((CheckBox) dialog.findViewById(R.id.cleanup_uk)).isEnabled());
        assertFalse(((CheckBox) dialog.findViewById(R.id.cleanup_na)).isEnabled());
        assertEquals(mb(0) + " MB", ((TextView) dialog.findViewById(R.id.cleanup_uk_size)).getText().toString());

        View ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        rs.performClick();
        hr.performClick();
        // The total for two checked regions is the sum of both folders' bytes.
        long both = bytes(StoryArchives.regionDir(ctx, "rs")) + bytes(StoryArchives.regionDir(ctx, "hr"));
        assertEquals("Ukupno: " + mb(both) + " MB", ((TextView) dialog.findViewById(R.id.cleanup_total)).getText().toString());
        assertEquals(View.VISIBLE, ok.getVisibility());
        rs.performClick();
        hr.performClick();
        // Unchecking both regions hides OK again.
        assertEquals(View.GONE, ok.getVisibility());
    }

    @Test
    public void removingTheCurrentRegionReloadsTheList() throws Exception {
        startWithRsAndHr();
        File rsDir = StoryArchives.regionDir(ctx, "rs");
        // The message is built before meta.dat is added. The expected freed size therefore counts
        // only the archive, which matches meta.dat being kept.
        String message = "Oslobođeno " + mb(bytes(rsDir)) + " MB";
        StoryArchives.meta(rsDir, 1);
        AlertDialog dialog = openCleanup();
        ((CheckBox) dialog.findViewById(R.id.cleanup_rs)).performClick();
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        AppDriver.waitUntil(() -> hasText(activity.findViewById(android.R.id.content), message), 5000);
        assertFalse(new File(rsDir, "01.dat").exists());
        assertTrue("meta.dat is kept", new File(rsDir, "meta.dat").exists());
        // The unchecked hr region keeps both of its archives.
        assertEquals(2, StoryArchives.regionDir(ctx, "hr").listFiles().length);

        // Advances the main looper's clock by 1.1 s, so delayed main-thread tasks up to then run.
        // After that the reloaded list has no stories, since rs lost its only archive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        AppDriver.waitUntil(() -> list.state == 4, 10000);
        assertEquals(0, list.storyAdapter.stories.size());
    }
}
