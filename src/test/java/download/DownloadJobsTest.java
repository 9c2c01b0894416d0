/*
 * Drives the stories list under Robolectric through region choice, the server's stories check, and
 * the download flows against a local StoriesServer. Each test seeds archives in two folders,
 * server (the served rs subfolder) and local (the app's region folder), plus a listing, then
 * chooses region rs and waits on the list fragment's state and dialogs. The app's DownloadService
 * starts are not run on their own: the test takes each started intent from the shadow application
 * and calls onHandleIntent on the test thread, so progress and completion happen in steps it
 * controls. Connectivity is faked through the ConnectivityManager shadow.
 */
package download;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellelor.storiesforkids.data.remote.DownloadService;
import com.mellelor.storiesforkids.rs.R;
import com.mellelor.storiesforkids.ui.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import app.state.TimestampHolder;
import app.stories.ui.StoriesListFragment;
import app.story.StoryItem;
import app.support.AppSettings;
import server.StoriesServer;
import story.StoryFragment;
import testing.AppDriver;
import testing.StoryArchives;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The new-stories check, download all, download one, stop / failure, offline. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    /**
     * Served folder; server is its rs subfolder, which matches the rs/<id>.dat paths that book()
     * puts in the listing.
     */
    private File root;
    /**
     * Kept so the offline test can restart the server on the address the app already points at.
     */
    private int port;
    private File server;
    private File local;
    /**
     * Region rs key from StoryArchives, passed to every archive written here, both local and
     * served.
     */
    private String key;
    private MainActivity activity;
    /**
     * Set only by chooseRegionAndWait, so it is null in a test until a region is chosen.
     */
    private StoriesListFragment list;

    @Before
    public void setUp() throws Exception {
        root = Files.createTempDirectory("server").toFile();
        server = new File(root, "rs");
        port = StoriesServer.start(root, 0);
        app.support.AppHelper.server = "http://127.0.0.1:" + port + "/";
        // The network is marked connected before the activity starts, so the first check sees a
        // connection.
        network(true);
        // The holder is a shared instance, so it is reset here and again in tearDown to keep one
        // test's value from reaching the next.
        TimestampHolder.getInstance().timestamp = 0;
        activity = AppDriver.start();
        AppDriver.waitUntil(() -> AppDriver.languageDialog() != null, 15000);
        Context ctx = activity.getApplicationContext();
        key = StoryArchives.key(ctx, "rs");
        local = StoryArchives.regionDir(ctx, "rs");
    }

    @After
    public void tearDown() {
        StoriesServer.stop();
        TimestampHolder.getInstance().timestamp = 0;
    }

    private static void network(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On gives a connected Wi-Fi NetworkInfo; off leaves no active network at all.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the main looper, its clock moving on with the time waited, until cond holds. */
    private static void until(BooleanSupplier cond) {
        // Each poll moves the paused main looper on by 50 ms before testing cond, so delayed posts
        // and animations make progress between checks.
        AppDriver.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return cond.getAsBoolean();
        }, 10000);
    }

    /** Chooses region rs and waits for the list and the server check's outcome. */
    private void chooseRegionAndWait(BooleanSupplier checked) {
        AppDriver.chooseRegion("rs");
        list = AppDriver.listFragment(activity);
        // State 4 alone is not enough, because the check's outcome (a dialog, or filled story
        // maps) can come after it.
        until(() -> list.state == 4 && checked.getAsBoolean());
    }

    /** The showing dialog whose title is the text of key, or null. */
    private AlertDialog dialog(String key) {
        Dialog d = ShadowDialog.getLatestDialog();
        String title = AppSettings.instance.session.resolve(activity, key);
        // The title is matched so that another dialog is not taken for this one, and a dismissed
        // dialog gives null so until() keeps waiting.
        return d instanceof AlertDialog && d.isShowing() && title.equals(shadowOf((AlertDialog) d).getTitle().toString())
                ? (AlertDialog) d : null;
    }

    private static void click(AlertDialog dialog, int button) {
        // performClick returns false when the button has no click listener, so the assertion
        // catches a button that does nothing; idle then runs what the click posted.
        assertTrue(dialog.getButton(button).performClick());
        AppDriver.idle();
    }

    private static Intent nextService() {
        // Takes the next intent passed to startService off the shadow's queue, or null when the
        // queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    private static void run(Intent intent) {
        // A fresh service is built and created for every intent, and onHandleIntent runs on the
        // test thread, so the download has finished when run returns.
        Robolectric.buildIntentService(DownloadService.class, intent).create().get().onHandleIntent(intent);
    }

    /** Runs every DownloadService start the app asked for; returns how many there were. */
    private static int runDownloads() {
        int n = 0;
        // Starts queued while an earlier one runs are picked up too, since the loop goes on until
        // nextService gives null.
        for (Intent intent; (intent = nextService()) != null; n++) {
            run(intent);
        }
        return n;
    }

    /** A books.json entry of one MB with no preview archive, at rs/<id>.dat. */
    private static JSONObject book(String id, String version) throws Exception {
        return StoryArchives.book(id, "Story " + id, 1, 1, "rs/" + id + ".dat", null, 1).put("version", version);
    }

    /** The server lists a full "01" (a preview here) and a new "02". */
    private void serveNewAndFullVersion() throws Exception {
        // Story 01 is on both sides, a preview here and the full version on the server, so the
        // check lists it among the secondary stories and 02 among the new ones.
        StoryArchives.story(local, "01", "Preview", 1, 0, key);
        StoryArchives.story(server, "01", "Full", 1, 2, key);
        StoryArchives.story(server, "02", "New", 1, 3, key);
        StoryArchives.meta(server, 1, book("01", "1"), book("02", "1"));
    }

    @Test
    public void newStoriesCheckOffersDownload() throws Exception {
        serveNewAndFullVersion();
        // 05 is only local and is missing from the listing, so the check must delete its archive.
        StoryArchives.story(local, "05", "Gone", 1, 2, key);
        chooseRegionAndWait(() -> !list.storiesById.isEmpty());
        assertFalse("a story no longer listed is removed", new File(local, "05.dat").exists());
        assertEquals("[02]", list.storiesById.keySet().toString());
        assertEquals("[01]", list.secondaryStories.keySet().toString());
        assertEquals(View.VISIBLE, list.downloadNewButton.getVisibility());
        assertNotNull("download-all confirmation", dialog("dialog_download_stories_title"));
    }

    @Test
    public void downloadAllFetchesBothWithProgressAndListsThemReadable() throws Exception {
        serveNewAndFullVersion();
        chooseRegionAndWait(() -> dialog("dialog_download_stories_title") != null);
        click(dialog("dialog_download_stories_title"), DialogInterface.BUTTON_POSITIVE);
        // Accepting download-all moves the list to state 5 with the progress view showing.
        assertEquals(5, list.state);
        assertEquals(View.VISIBLE, list.downloadView.getVisibility());
        // Only the first queued start is run here, so progress can be read after one of the two
        // stories: one done of two gives 50%.
        run(nextService());
        AppDriver.idle();
        assertEquals("one of two done", "50%", list.downloadProgress.getText().toString());
        // The second story needs its own start, and exactly one more is pending.
        assertEquals(1, runDownloads());
        until(() -> list.state == 4 && list.storyAdapter.stories.size() == 2);
        for (Object item : list.storyAdapter.stories) {
            assertFalse("readable " + ((StoryItem) item).id, ((StoryItem) item).locked);
        }
        // A byte-for-byte match shows that the served full archive of 01 replaced the local
        // preview.
        assertArrayEquals(Files.readAllBytes(new File(server, "01.dat").toPath()), Files.readAllBytes(new File(local, "01.dat").toPath()));
        assertTrue(list.storiesById.isEmpty() && list.secondaryStories.isEmpty());
    }

    @Test
    public void downloadOneFromPreviewCoverOpensTheStory() throws Exception {
        // a free story ("1,0"): its preview here, the full version on the server
        StoryArchives.story(local, "01", "Preview", "1,0", 0, key);
        StoryArchives.story(server, "01", "Full", "2,0", 2, key);
        StoryArchives.meta(server, 1, book("01", "2,0"));
        chooseRegionAndWait(() -> dialog("dialog_download_stories_title") != null);
        // Declining download-all keeps the preview in the list, so its cover can be tapped.
        click(dialog("dialog_download_stories_title"), DialogInterface.BUTTON_NEGATIVE);
        // findViewById returns the first cover, and 01 is the only story listed.
        assertTrue(list.storyList.findViewById(R.id.story_list_item_cover).performClick());
        AppDriver.idle();
        click(dialog("dialog_download_story_title"), DialogInterface.BUTTON_POSITIVE);
        // Accepting the single download moves the list to state 6.
        assertEquals(6, list.state);
        // a progress report of another story (one left from an earlier download) comes first
        Intent intent = nextService();
        // The report goes through the receiver the app put in the intent, and the story that opens
        // must still be 01.
        DownloadService.sendProgress(10, "02", true, false, false, 0, intent.getParcelableExtra("receiver"));
        AppDriver.idle();
        run(intent);
        until(() -> story() != null);
        assertEquals("01", story().storyId);
        assertTrue(new File(local, "01.dat").length() > 0);
    }

    private StoryFragment story() {
        // Returns the first StoryFragment in the fragment manager's mFragmentStore, or null when
        // none is there.
        for (Fragment f : activity.mFragments.getSupportFragmentManager().mFragmentStore.getFragments()) {
            if (f instanceof StoryFragment) {
                return (StoryFragment) f;
            }
        }
        return null;
    }

    @Test
    public void stopDeletesThePartialFileAndFailureShowsTheError() throws Exception {
        StoryArchives.story(local, "01", "Full", 1, 2, key);
        // 200 KB of random bytes from seed 1, the same on every run, so the download reports
        // progress before it ends and the stop lands mid-file.
        byte[] big = new byte[200 * 1024];
        new Random(1).nextBytes(big);
        server.mkdirs();
        Files.write(new File(server, "03.dat").toPath(), big);
        StoryArchives.meta(server, 1, book("01", "1"), book("03", "1"));
        chooseRegionAndWait(() -> dialog("dialog_download_stories_title") != null);
        click(dialog("dialog_download_stories_title"), DialogInterface.BUTTON_POSITIVE);
        // the stop button is pressed once the first progress arrives, mid-download
        Intent intent = nextService();
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        View stop = list.requireView().findViewById(R.id.story_list_download_stop);
        // Wraps the app's receiver: a report with progress above 0 clicks stop while
        // downloadsEnabled is still true, and every report is then passed on unchanged to the
        // original receiver.
        intent.putExtra("receiver", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int code, Bundle data) {
                if (DownloadService.downloadsEnabled && data.getInt("progress") > 0) {
                    stop.performClick();
                }
                receiver.send(code, data);
            }
        });
        // The download runs on this thread, so the stop click happens inside it and the file check
        // below comes after it has ended.
        run(intent);
        assertFalse("partial file deleted", new File(local, "03.dat").exists());
        String interrupted = AppSettings.instance.session.resolve(activity, "download_interrupted_msg");
        until(() -> interrupted.equals(snackbarText()));
        until(() -> list.state == 4);

        // the same story again, now missing on the server: the download error (state 7)
        new File(server, "03.dat").delete();
        // Free space is registered for the external files directory, so the next download-all
        // check finds room.
        ShadowStatFs.registerStats(activity.getExternalFilesDir(null), 100000, 50000, 50000);
        assertTrue(list.downloadNewButton.performClick());
        until(() -> dialog("dialog_download_stories_title") != null);
        click(dialog("dialog_download_stories_title"), DialogInterface.BUTTON_POSITIVE);
        // The single start fails, because 03.dat is now missing on the server.
        assertEquals(1, runDownloads());
        until(() -> list.state == 7);
        AlertDialog error = dialog("dialog_purchase_error_title");
        // The error uses the purchase-error title together with the download-error text.
        assertEquals(AppSettings.instance.session.resolve(activity, "dialog_download_error_text"), shadowOf(error).getMessage().toString());
        click(error, DialogInterface.BUTTON_POSITIVE);
        // Once the error is dismissed, the list shows only 01 again.
        until(() -> list.state == 4 && list.storyAdapter.stories.size() == 1);
    }

    private String snackbarText() {
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        // null when no snackbar view is in the window.
        return text != null ? text.getText().toString() : null;
    }

    @Test
    public void offlineShowsTheSlowDataDialog() throws Exception {
        // The listing is written before the server stops, so once it is restarted it offers 02.
        StoryArchives.meta(server, 1, book("02", "1"));
        StoriesServer.stop();
        network(false);
        chooseRegionAndWait(() -> dialog("dialog_slow_data_title") != null);
        AlertDialog offline = dialog("dialog_slow_data_title");
        // On this path the neutral button shows; showStoriesRulesPickTheOutcome covers the paths
        // where it is hidden.
        assertEquals(View.VISIBLE, offline.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        // back on line with the server up, "try again" reloads and offers the new story
        network(true);
        // The same port is used because the app's server setting still holds it.
        StoriesServer.start(root, port);
        click(offline, DialogInterface.BUTTON_POSITIVE);
        until(() -> dialog("dialog_download_stories_title") != null);
        assertEquals("[02]", list.storiesById.keySet().toString());
    }

    /**
     * Builds a list entry for showStories: the archive path goes in thumbnailUrl, the preview path
     * in subtitle and the size in MB in duration.
     */
    private static StoryItem item(String id, boolean pinned, String preview, double sizeMb) {
        StoryItem story = new StoryItem();
        story.id = id;
        story.pinned = pinned;
        story.thumbnailUrl = "rs/" + id + ".dat";
        story.subtitle = preview;
        story.duration = sizeMb;
        return story;
    }

    private boolean noDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing();
    }

    @Test
    public void showStoriesRulesPickTheOutcome() throws Exception {
        StoryArchives.story(local, "01", "Full", 1, 2, key);
        // Only the list's state is waited for, since the checks below feed showStories themselves.
        chooseRegionAndWait(() -> true);
        List<StoryItem> one = Collections.singletonList(item("02", false, null, 1));
        list.showStories(one, null, true, false);
        assertNotNull("online, room", dialog("dialog_download_stories_title"));
        list.showStories(one, null, false, false);
        assertNotNull("online, no room", dialog("dialog_no_memory_title"));
        network(false);
        list.showStories(one, null, true, false);
        assertTrue("offline after the check, list kept", noDialog());
        list.showStories(one, null, true, true);
        assertEquals("offline from the button", View.GONE, dialog("dialog_slow_data_title").getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        list.showStories(null, null, true, true);
        assertTrue("nothing new", noDialog());
        assertEquals(View.VISIBLE, list.shareButton.getVisibility());
        assertEquals(View.INVISIBLE, list.downloadNewButton.getVisibility());
        // Emptying the adapter makes the following calls take the empty-list cases.
        list.storyAdapter.stories.clear();
        list.showStories(null, null, true, false);
        assertEquals("offline, empty: try again", View.VISIBLE, dialog("dialog_slow_data_title").getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        assertEquals(View.VISIBLE, list.emptyNoDownload.getVisibility());
        // With stories in the second list, the slow-data dialog drops its neutral button and the
        // empty view offers downloading new ones.
        list.showStories(null, one, true, false);
        assertEquals(View.GONE, dialog("dialog_slow_data_title").getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        assertEquals(View.VISIBLE, list.emptyDownloadNew.getVisibility());
        network(true);
        list.showStories(null, null, true, false);
        assertTrue(noDialog());
        // Online with nothing new, the wait accepts either state 3 or the adapter back at one
        // story.
        until(() -> list.state == 3 || list.storyAdapter.stories.size() == 1);
    }
}
