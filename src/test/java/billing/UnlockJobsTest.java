/*
 * Tests the unlock question and purchase, sharing, and the billing client's lifecycle on a running
 * MainActivity. Before each test a StoriesServer on an empty temporary folder is started and
 * AppHelper.server points at it; it is stopped after the test. open and startIn bring the list up,
 * later advances the main looper's clock, shown, text, type, press and answer drive the dialogs,
 * and logged counts ShadowLog lines, which serve as the sign that an asynchronous billing step has
 * finished. Unless a test registers a billing service, billing calls end in failure codes.
 */
package billing;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.android.billingclient.api.Purchase;
import com.mellelor.storiesforkids.rs.R;
import com.mellelor.storiesforkids.ui.MainActivity;

import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.storage.LocalFiles;
import app.stories.ui.StoriesListFragment;
import app.support.AppSettings;
import server.StoriesServer;
import testing.AppDriver;
import testing.StoryArchives;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The unlock question and purchase, share, the billing lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class UnlockJobsTest {
    private MainActivity activity;
    /**
     * Set by open or startIn, or directly in a test, before any use.
     */
    private StoriesListFragment list;

    @Before
    public void serveNothing() throws Exception {
        // An empty stories server, so the new-stories check is answered at once.
        int port = StoriesServer.start(Files.createTempDirectory("stories").toFile(), 0);
        app.support.AppHelper.server = "http://127.0.0.1:" + port + "/";
    }

    @After
    public void stopServer() {
        StoriesServer.stop();
    }

    /**
     * Starts the app online or offline, puts one locked story (version without comma) into rs,
     * chooses rs and waits until the list shows and the billing client is set up (resume
     * schedules that 1 s on).
     */
    private void open(boolean online) {
        activity = AppDriver.start();
        AppDriver.waitUntil(() -> AppDriver.languageDialog() != null, 15000);
        Context ctx = activity.getApplicationContext();
        StoryArchives.story(StoryArchives.regionDir(ctx, "rs"), "01", "Locked", 1, 2, StoryArchives.key(ctx, "rs"));
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection; open(false) relies on that.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        AppDriver.chooseRegion("rs");
        list = AppDriver.listFragment(activity);
        AppDriver.waitUntil(() -> list.state == 4 && list.storyList.findViewById(R.id.story_list_item_cover) != null, 10000);
        // 1.1 s covers the 1 s delay before billing setup.
        later(1100);
        AppDriver.waitUntil(() -> list.billingManager.billingClient != null, 5000);
        AppDriver.waitIdle(10000);
        // Clearing the dialog record makes shown() return only dialogs the test itself opens
        // afterwards, not the language dialog.
        ShadowDialog.reset();
    }

    /** Starts the app, choosing region if the region dialog asks, and waits until the texts are bound. */
    private void startIn(String region) {
        activity = AppDriver.start();
        if (region != null) {
            AppDriver.chooseRegion(region);
        }
        list = AppDriver.listFragment(activity);
        AppDriver.waitUntil(() -> list.storeManager != null, 10000);
    }

    private static AlertDialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The cast fails the test if the latest dialog is not an AlertDialog.
        return (AlertDialog) dialog;
    }

    private static String text(Object holder, int id) {
        // holder must be a Dialog or a MainActivity; anything else fails the cast.
        View view = holder instanceof Dialog ? ((Dialog) holder).findViewById(id) : ((MainActivity) holder).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static String title(Dialog dialog) {
        // The title view's id is looked up by name in the android package and not referenced
        // directly.
        return text(dialog, dialog.getContext().getResources().getIdentifier("alertTitle", "id", "android"));
    }

    /** Runs the main looper ms on. */
    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The answer to the question shown, looked up in security_math_questions ("a,op,b,answer"). */
    private String answer(AlertDialog question) {
        String shown = text(question, R.id.purchase_security_question_question);
        for (String entry : activity.getResources().getStringArray(R.array.security_math_questions)) {
            String[] p = entry.split(",");
            if (shown.equals(p[0] + " " + p[1] + " " + p[2] + " =")) {
                // Only addition is verified: whatever the operator, p[0] plus p[2] must equal
                // p[3]. For example, an entry "3,+,4,7" matches the shown "3 + 4 =" and gives "7".
                assertEquals(entry, Integer.parseInt(p[0]) + Integer.parseInt(p[2]), Integer.parseInt(p[3]));
                return p[3];
            }
        }
        throw new AssertionError("question not from security_math_questions: " + shown);
    }

    /** Presses keypad keys: digits, or 'b' for back. */
    private static void type(AlertDialog question, String keys) {
        // The digit ids are indexed by c - '0', so any character other than a digit or 'b' picks a
        // wrong key or goes out of range.
        int[] digits = {R.id.purchase_security_btn0, R.id.purchase_security_btn1, R.id.purchase_security_btn2,
                R.id.purchase_security_btn3, R.id.purchase_security_btn4, R.id.purchase_security_btn5,
                R.id.purchase_security_btn6, R.id.purchase_security_btn7, R.id.purchase_security_btn8,
                R.id.purchase_security_btn9};
        for (char c : keys.toCharArray()) {
            assertTrue(question.findViewById(c == 'b' ? R.id.purchase_security_btnBack : digits[c - '0']).performClick());
        }
    }

    private static void press(AlertDialog dialog, int button) {
        assertTrue(dialog.getButton(button).performClick());
        // Idling after the click lets the work the button starts reach the screen before the next
        // check.
        AppDriver.idle();
    }

    private static int logged(String tag, String start) {
        // Counts the lines for the tag that start with the given text; a longer message still
        // matches.
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(start)).count();
    }

    @Test
    public void unlockQuestionWrongAsksAgainRightEndsInPurchaseError() {
        open(true);
        assertEquals(View.VISIBLE, list.purchaseButton.getVisibility());
        assertTrue(list.purchaseButton.performClick());
        AppDriver.idle();
        AlertDialog question = shown();
        // The keypad holds two digits at most, the oldest falling off; back drops the last one.
        type(question, "479");
        assertEquals("79", text(question, R.id.purchase_security_solution));
        type(question, "b");
        assertEquals("7", text(question, R.id.purchase_security_solution));
        type(question, "bb");
        assertEquals("", text(question, R.id.purchase_security_solution));
        String right = answer(question);
        // Types a single digit that differs from the right answer, so the first try is always
        // wrong.
        type(question, right.equals("7") ? "8" : "7");
        press(question, DialogInterface.BUTTON_POSITIVE);
        AlertDialog again = shown();
        // A wrong answer opens a fresh question dialog with an empty solution.
        assertNotSame(question, again);
        assertEquals("", text(again, R.id.purchase_security_solution));
        type(again, answer(again));
        press(again, DialogInterface.BUTTON_POSITIVE);
        // No store: the product details query answers "disconnected", BillingTask 1 reports 4.
        AlertDialog error = shown();
        assertEquals("Greška (kod 4). Pokušajte ponovo.", text(error, android.R.id.message));
        // The failed purchase leaves the language locked, nothing owned, and the purchase button
        // shown.
        assertFalse(AppSettings.instance.isLanguageEnabled());
        assertTrue(list.billingManager.getOwnedSkus().isEmpty());
        assertEquals(View.VISIBLE, list.purchaseButton.getVisibility());
    }

    @Test
    public void offlineUnlockAndSnackbarShowSlowDataDialog() {
        open(false);
        assertTrue(list.purchaseButton.performClick());
        AppDriver.idle();
        AlertDialog slow = shown();
        // Offline, the purchase button opens the no-connection dialog instead of the question.
        assertEquals("Nema veze", title(slow));
        press(slow, DialogInterface.BUTTON_POSITIVE);
        // A locked cover shows the snackbar for 7 s, its action opens the question.
        assertTrue(list.storyList.findViewById(R.id.story_list_item_cover).performClick());
        AppDriver.idle();
        assertEquals("Ova priča je zaključana. Otključajte sve priče za .", text(activity, R.id.snackbar_text));
        View action = activity.findViewById(R.id.snackbar_action);
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals("Otključaj", text(activity, R.id.snackbar_action));
        // At 6.9 s the snackbar's action is still attached; it is clicked before the 7 s run out.
        later(6900);
        assertTrue(action.isAttachedToWindow());
        assertTrue(action.performClick());
        AppDriver.idle();
        // Using the action dismisses the snackbar.
        assertNull(activity.findViewById(R.id.snackbar_action));
        AlertDialog question = shown();
        type(question, answer(question));
        press(question, DialogInterface.BUTTON_POSITIVE);
        // Even after a right answer, being offline shows the no-connection dialog again, and
        // nothing is unlocked.
        assertEquals("Nema veze", title(shown()));
        assertFalse(AppSettings.instance.isLanguageEnabled());
    }

    @Test
    public void shareStartsChooserWithStoreLink() {
        open(true);
        assertEquals(View.VISIBLE, list.shareButton.getVisibility());
        assertTrue(list.shareButton.performClick());
        // The chooser is only started after the looper has run 400 ms on.
        later(400);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Podeli", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The send intent carries the store link for this app's package.
        assertEquals("https://play.google.com/store/apps/details?id=com.mellelor.storiesforkids.rs",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void billingLifecycleSchedulesCancelsAndEnds() {
        activity = AppDriver.start();
        list = AppDriver.listFragment(activity);
        BillingManager manager = list.billingManager;
        // The handler and the query runnable are read from the manager to check what is posted.
        Handler handler = (Handler) manager.purchaseList.getValue();
        Runnable query = (Runnable) manager.productDetailsLoader.getValue();
        assertTrue(handler.hasCallbacks(query));
        AppDriver.controller.pause();
        // Pausing removes the posted query, and resuming posts it again.
        assertFalse(handler.hasCallbacks(query));
        AppDriver.controller.resume();
        assertTrue(handler.hasCallbacks(query));
        // The query finds no client and sets one up: no store on the machine, code 3 reported.
        later(1100);
        AppDriver.waitUntil(() -> logged("BillingManager", "billing setup finished - code: 3") == 1, 5000);
        assertFalse(manager.billingClient.a());
        AppDriver.controller.pause();
        AppDriver.controller.stop();
        AppDriver.controller.destroy();
        // Destroying the activity clears the manager's client, activity and listener references.
        assertNull(manager.billingClient);
        assertNull(manager.activity);
        assertNull(manager.listener);
    }

    @Test
    public void boundStoreServiceAnswersUnpaidAndDestroyUnbinds() {
        // A service that binds but speaks no billing protocol.
        Application app = RuntimeEnvironment.getApplication();
        // Registers a resolvable billing bind intent for the store package and answers the bind
        // with a plain Binder.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "Billing";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        ComponentName store = new ComponentName("com.android.vending", "Billing");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(bind).setComponent(store), store, new Binder());
        startIn("hr");
        BillingManager manager = list.billingManager;
        later(1100);
        AppDriver.waitUntil(() -> logged("BillingManager", "billing setup finished - code: 0") == 1, 5000);
        f1.b_2 client = manager.billingClient;
        assertTrue(client.a());
        // Resume queries the purchases of the bound client: unavailable, nothing owned.
        AppDriver.controller.pause();
        AppDriver.controller.resume();
        later(1100);
        // A purchase query on the bound client logs result code 3 once, and nothing is owned.
        AppDriver.waitUntil(() -> logged("BillingManager", "billing client was null or result code (3)") == 1, 5000);
        assertTrue(manager.getOwnedSkus().isEmpty());
        assertFalse(AppSettings.instance.isLanguageEnabled());
        AppDriver.controller.pause();
        AppDriver.controller.stop();
        AppDriver.controller.destroy();
        assertEquals(3, client.a);
        assertNull(client.h);
        // Destroying the activity unbinds exactly one service connection and leaves no f1.v_2
        // receiver registered.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(w -> w.broadcastReceiver instanceof f1.v_2));
        assertNull(manager.billingClient);
    }

    @Test
    public void purchaseWithoutVerifiedSignatureIsNotGrantedAndRecordDecides() throws Exception {
        startIn("hr");
        BillingManager manager = list.billingManager;
        later(1100);
        AppDriver.waitUntil(() -> manager.billingClient != null, 5000);
        // The test's own purchase list: a well-formed purchase whose signature is not the store's.
        String json = "{\"productId\":\"unlock.stories.hr\",\"purchaseState\":0,\"packageName\":\""
                + activity.getPackageName() + "\",\"purchaseToken\":\"t1\",\"acknowledged\":true,\"orderId\":\"GPA.1\"}";
        manager.g(f1.r_2.OK, Arrays.asList(new Purchase(json, "Zm9yZ2Vk")));
        // BillingTask 2 hands the owned set on; applyPurchases saves every region's record.
        AppDriver.waitUntil(() -> logged("LocalFilesProvider", "savePurchasedInfo") == 4, 5000);
        // The purchase is logged once but not added to the owned set, since its signature is not
        // verified.
        assertEquals(1, logged("BillingManager", "got a purchase:"));
        assertTrue(manager.getOwnedSkus().isEmpty());
        assertFalse(AppSettings.instance.isLanguageEnabled());
        // The purchase record decides at the next start: an unpaid record keeps hr locked, a
        // record saved as paid (date with dots) counts package, device and installation lines.
        startIn(null);
        // The restart keeps hr as the saved region, and the record written after the unverified
        // purchase keeps it locked.
        assertEquals("hr", AppSettings.instance.getToken());
        assertFalse(AppSettings.instance.isLanguageEnabled());
        // Running PurchaseProcessor for hr with true before the next start is what leads the third
        // start to enable the language.
        new PurchaseProcessor(LocalFiles.getInstance(), new WeakReference<>(activity.getApplicationContext()), "hr", true).run();
        startIn(null);
        assertTrue(AppSettings.instance.isLanguageEnabled());
    }
}
