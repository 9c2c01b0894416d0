/*
 * Robolectric tests of helpers that choose what they do by an int kind. They cover ClickDispatcher
 * on a dialog, a toolbar and a date picker, ActionModeImpl with its menu and decor bar, and
 * SerialExecutor and DispatchRunnable for running tasks. The main looper runs posted work only
 * when a test calls idle(), so each step can check state before and after that work runs.
 */
package app.dispatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.material.datepicker.MaterialCalendar;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import menus.ItemMenu;
import modes.ActionModeBase;
import modes.ModeCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DispatchPartsTest {
    private static void idle() {
        // Runs every task now due on the main looper; the dialog's click messages are only
        // delivered here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clickDispatcherKinds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        DialogController controller = new DialogController(dialog);
        List<Integer> clicks = new ArrayList<>();
        DialogInterface.OnClickListener listener = (d, which) -> clicks.add(which);
        controller.positiveButton = new View(activity);
        controller.neutralButton = new View(activity);
        // Only the positive button has a message (BUTTON_POSITIVE is -1), so the neutral click
        // dismisses the dialog without calling the listener and adds nothing to clicks.
        controller.positiveMessage = controller.handler.obtainMessage(DialogInterface.BUTTON_POSITIVE, listener);
        // A copy of the button's message is sent, so it serves again; each click dismisses.
        for (View button : new View[]{controller.positiveButton, controller.positiveButton, controller.neutralButton}) {
            // The dialog is shown again in each round because every click dismisses it.
            dialog.show();
            button.setOnClickListener(new ClickDispatcher(0, controller));
            button.performClick();
            idle();
            assertFalse(dialog.isShowing());
        }
        assertEquals(List.of(-1, -1), clicks);

        Toolbar toolbar = new Toolbar(activity);
        MenuItem search = toolbar.getMenu().add("Search").setActionView(new TextView(activity));
        search.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        assertTrue(search.expandActionView());
        new ClickDispatcher(1, toolbar).onClick(toolbar);
        // Kind 1 on a toolbar collapses its expanded action view.
        assertFalse(search.isActionViewExpanded());

        MaterialCalendar calendar = new MaterialCalendar(new View(activity), new View(activity));
        ClickDispatcher toggle = new ClickDispatcher(2, calendar);
        toggle.onClick(null);
        assertEquals(2, calendar.calendarSelector);
        toggle.onClick(null);
        assertEquals(1, calendar.calendarSelector);
        calendar.calendarSelector = 3;
        toggle.onClick(null);
        // Kind 2 swaps the selector between 1 and 2; any other value, such as 3, is left as it is.
        assertEquals(3, calendar.calendarSelector);
    }

    @Test
    public void actionModeOnTheDecorBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DecorActionBar decor = new DecorActionBar(activity);
        List<String> calls = new ArrayList<>();
        ModeCallback callback = new ModeCallback() {
            public boolean onActionItemClicked(ActionModeBase mode, MenuItem item) {
                // Each callback records its call and returns the result of add, which is true.
                return calls.add("clicked " + item.getTitle());
            }

            public boolean onPrepareActionMode(ActionModeBase mode, ItemMenu menu) {
                return calls.add("prepare " + menu.dispatchStopped);
            }

            public void onDestroyActionMode(ActionModeBase mode) {
                calls.add("destroy");
            }
        };
        ActionModeImpl mode = new ActionModeImpl(decor, activity, new CallbackWrapper(callback));
        // The decor must hold the mode so that finish can clear it afterwards.
        decor.actionMode = mode;
        mode.setTitle("Pick");
        mode.setSubtitle(android.R.string.ok);
        assertEquals("Pick", mode.getTitle());
        assertEquals(activity.getString(android.R.string.ok), mode.getSubtitle());
        View custom = new View(activity);
        mode.setCustomView(custom);
        // A custom view is placed into the decor's context view.
        assertSame(decor.contextView, custom.getParent());

        // The popup menu is only used to get a real MenuItem to pass in.
        MenuItem share = new PopupMenu(activity, custom).getMenu().add("Share");
        ItemMenu menu = mode.getMenu();
        assertTrue(menu.callback.onMenuItemSelected(menu, share));
        // A menu mode change leads to onPrepareActionMode, and the menu's dispatchStopped is true
        // during that call.
        menu.callback.onMenuModeChange(menu);
        mode.finish();
        assertEquals(List.of("clicked Share", "prepare true", "destroy"), calls);
        assertNull(decor.actionMode);
        // finish calls destroy once, clears the decor's mode and takes the custom view out of its
        // parent.
        assertNull(custom.getParent());
        // A finished mode no longer calls back.
        assertFalse(mode.onMenuItemSelected(menu, share));

        // With destruction deferred, the decor keeps the mode and its callback instead.
        ActionModeImpl deferred = new ActionModeImpl(decor, activity, new CallbackWrapper(callback));
        decor.actionMode = deferred;
        decor.deferModeDestroy = true;
        deferred.finish();
        assertSame(deferred, decor.deferredMode);
        // No destroy call is added, so the deferred mode has not called back yet.
        assertEquals(3, calls.size());
    }

    @Test
    public void dispatchRunnableLibraryKinds() {
        // Kind 0: the serial executor moves on after each task, also after one that throws.
        ArrayDeque<Runnable> handed = new ArrayDeque<>();
        // Tasks are handed to a deque instead of a thread, so the test runs each one by hand.
        SerialExecutor serial = new SerialExecutor(handed::add);
        List<String> ran = new ArrayList<>();
        serial.execute(() -> {
            ran.add("a");
            throw new IllegalStateException("a failed");
        });
        serial.execute(() -> ran.add("b"));
        // The first task's exception reaches the caller of run, yet the next task has already been
        // handed on, so the second poll is not null.
        assertThrows(IllegalStateException.class, () -> handed.poll().run());
        handed.poll().run();
        assertEquals(List.of("a", "b"), ran);

        Typeface[] got = new Typeface[1];
        // Kind 1 hands the given typeface to the font callback.
        new DispatchRunnable((app.font.FontRequestCallback) typeface -> got[0] = typeface, 1, Typeface.MONOSPACE).run();
        assertSame(Typeface.MONOSPACE, got[0]);

        // Kind 2: the profile installer step is posted 5 to 6 seconds ahead on the main looper.
        idle();
        long now = SystemClock.uptimeMillis();
        new DispatchRunnable(null, 2, Robolectric.buildActivity(Activity.class).get()).run();
        // The delay is the next task's time minus the uptime taken just before run.
        long delay = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - now;
        assertTrue("delay " + delay, delay >= 5000 && delay < 6000);

        // Kind 11: a started transport job is finished on the main looper.
        JobInfoSchedulerService service = Robolectric.buildService(JobInfoSchedulerService.class).create().get();
        // onStartJob returns true and the job stays unfinished until the main looper runs.
        assertTrue(service.onStartJob(null));
        assertFalse(shadowOf(service).getIsJobFinished());
        idle();
        assertTrue(shadowOf(service).getIsJobFinished());
    }
}
