/*
 * Lets Robolectric tests run the app end to end. start() waits out leftover executor work, drops
 * stale main-handler messages, resets the singletons and the shadow environment, and then sets up
 * MainActivity. chooseRegion and waitIdle are built on waitUntil, which alternates advancing the
 * paused main looper with real sleeps, so that both posted delays and background threads make
 * progress. busy() counts active plus queued tasks, and it is the shared measure of background
 * activity for both executors. The static controller is overwritten by each start(), so it only
 * ever refers to the latest activity.
 */
package testing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.mellelor.storiesforkids.rs.R;
import com.mellelor.storiesforkids.ui.MainActivity;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.storage.LocalFiles;
import app.stories.ui.StoriesListFragment;
import app.support.AppSettings;
import app.support.SoundEffects;
import app.support.ThreadUtils;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app from MainActivity the way a user would, under Robolectric's paused main looper. */
public final class AppDriver {
    private AppDriver() {
    }

    /** The controller of the activity the last start() created (pause, resume, destroy). */
    public static org.robolectric.android.controller.ActivityController<MainActivity> controller;

    /**
     * Starts a fresh app: clears the process-wide singletons a real new process would not have
     * (AppSettings.instance, LocalFiles.instance), then creates, starts and resumes MainActivity
     * and runs the main looper once. Background work (region check, loading) continues after.
     * External storage is set mounted (Robolectric's default is removed, which the app reads as
     * "no storage"); set it back with ShadowEnvironment.setExternalStorageState for that case.
     * An external dir is added so Context.getObbDir() has a folder, as on a device, and every
     * media source plays as a 1 s clip (Robolectric's MediaPlayer knows no media otherwise).
     * Background tasks left from an earlier test are let finish (up to 10 s) and what they
     * posted to the main thread is dropped, so they do not act on this test's app. The storage
     * paths are reset after that wait: a task that asked for them between two tests would
     * otherwise leave this test on the last test's folders.
     */
    public static MainActivity start() {
        // The deadline is real time. When it passes, the loop simply exits and start() goes on, so
        // a stuck task does not fail the test here.
        long end = System.currentTimeMillis() + 10000;
        // The cast needs cachedExecutor to be a ThreadPoolExecutor at runtime, or this throws
        // ClassCastException.
        while (busy(ThreadUtils.backgroundExecutor) + busy((ThreadPoolExecutor) ThreadUtils.cachedExecutor) > 0
                && System.currentTimeMillis() < end) {
            sleep(20);
        }
        // A null handler is skipped, as there is then nothing to drop.
        if (ThreadUtils.mainHandler != null) {
            // A null token removes every pending callback and message, delayed ones included.
            ThreadUtils.mainHandler.removeCallbacksAndMessages(null);
        }
        // This must come after the wait: a late task finishing afterwards could otherwise leave
        // its test's settings and files in place for this test.
        AppSettings.instance = null;
        LocalFiles.instance = null;
        SoundEffects.player = null;
        // The reset clears storage state and external dirs, so it must run before the two calls
        // below, which it would otherwise undo.
        ShadowEnvironment.reset();
        // The provider ignores the source, so every clip reports a duration of 1000 ms and a
        // preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        // setup() drives the activity through create, start, post-create, resume and visible in
        // one call.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Only tasks already due run here; posts with a delay wait for a later idleFor.
        idle();
        return activity;
    }

    /**
     * Waits for the region dialog, clicks the option of {@code region} ("rs", "hr", "uk", "na")
     * and then the dialog's choose (positive) button, as a user would; runs the main looper after.
     */
    public static void chooseRegion(String region) {
        // The dialog may show only after background work, so the looper is pumped until it appears
        // or 15 s pass.
        waitUntil(() -> languageDialog() != null, 15000);
        AlertDialog dialog = languageDialog();
        int id;
        // A null region throws NullPointerException in this switch on a String.
        switch (region) {
            case "rs": id = R.id.select_language_rs; break;
            case "hr": id = R.id.select_language_hr; break;
            case "uk": id = R.id.select_language_uk; break;
            // Any text other than the three, "na" included, selects the na option.
            default: id = R.id.select_language_na; break;
        }
        View option = dialog.findViewById(id);
        // performClick returns true only when the view has a click listener, so this fails for an
        // option without one.
        Assert.assertTrue("region option clickable", option.performClick());
        // The option's click work must run before the choose button's state is read below.
        idle();
        android.widget.Button choose = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Assert.assertTrue("choose button enabled", choose.isEnabled());
        Assert.assertTrue("choose button", choose.performClick());
        idle();
    }

    /** The showing region dialog (one holding the rs option), or null. */
    public static AlertDialog languageDialog() {
        // Only the most recent dialog is looked at, so a later dialog hides the region dialog from
        // this check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Holding the rs option is what tells the region dialog apart from other alert dialogs.
        if (dialog instanceof AlertDialog && dialog.isShowing() && dialog.findViewById(R.id.select_language_rs) != null) {
            return (AlertDialog) dialog;
        }
        return null;
    }

    /**
     * Until {@code cond} holds: runs the main looper, advancing its clock 25 ms (so posted delays
     * come due as in real time), and sleeps 25 ms for the background threads; fails the test after
     * {@code millis} of real time.
     */
    public static void waitUntil(BooleanSupplier cond, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // The paused clock moves forward 25 ms and every task due by then runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            // The condition is tested only after a step, so even a condition that already holds
            // costs one 25 ms advance.
            if (cond.getAsBoolean()) {
                return;
            }
            // The timeout is tested after the condition, so the last step still counts.
            // Assert.fail throws, which ends the loop.
            if (System.currentTimeMillis() > end) {
                Assert.fail("condition not reached in " + millis + " ms");
            }
            // The real sleep gives executor threads time to run; the looper clock alone does not
            // move them.
            sleep(25);
        }
    }

    /**
     * Waits until the app's background executors have no running or queued task and the main
     * looper has nothing due, twice in a row (e.g. so the server check after a load has answered).
     */
    public static void waitIdle(long millis) {
        // A one-element array gives the lambda a counter it can change, since captured locals must
        // be effectively final.
        int[] calm = {0};
        waitUntil(() -> {
            boolean idle = busy(ThreadUtils.backgroundExecutor) + busy((ThreadPoolExecutor) ThreadUtils.cachedExecutor) == 0
                    && shadowOf(Looper.getMainLooper()).isIdle();
            // Any busy poll resets the count. Two calm polls in a row, at least 25 ms apart, are
            // needed, so work posted by a finishing task is still caught.
            calm[0] = idle ? calm[0] + 1 : 0;
            return calm[0] >= 2;
        }, millis);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt is turned into a test failure instead of cutting the wait short.
            throw new AssertionError(e);
        }
    }

    private static int busy(ThreadPoolExecutor executor) {
        // A task counts while it is waiting and while it is running, so 0 means the pool holds no
        // work.
        return executor.getActiveCount() + executor.getQueue().size();
    }

    /** Runs all due main-looper work. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The StoriesListFragment added to MainActivity (null if none). */
    public static StoriesListFragment listFragment(MainActivity activity) {
        // The fragment store is read through its fields; the first StoriesListFragment in store
        // order is returned.
        for (Fragment f : activity.mFragments.getSupportFragmentManager().mFragmentStore.getFragments()) {
            if (f instanceof StoriesListFragment) {
                return (StoriesListFragment) f;
            }
        }
        return null;
    }
}
