// Stand-in for material's BaseTransientBottomBar (the part this app calls).
package com.google.android.material.snackbar;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A bar shown at the bottom of its parent for a while: duration is how long it shows, view is the bar. */
public class BaseTransientBottomBar {
    /** -2 stays until dismissed, -1 short, 0 long, anything else milliseconds. */
    public int duration;
    public final ViewGroup parent;
    public final Snackbar.SnackbarLayout view;
    private final Runnable timeout = () -> dispatchDismiss(2);

    public BaseTransientBottomBar(ViewGroup parent, Snackbar.SnackbarLayout view) {
        this.parent = parent;
        this.view = view;
    }

    /** Shows the bar and schedules its dismissal. */
    public void show() {
        if (view.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            // Shown at once here; the library queues bars so only one shows at a time.
            parent.addView(view, params);
        }
        view.removeCallbacks(timeout);
        if (duration != -2) {
            view.postDelayed(timeout, duration == -1 ? 1500 : duration == 0 ? 2750 : duration);
        }
    }

    /** Dismisses the bar; event says why (1 action, 2 timeout, 3 manual). */
    public void dispatchDismiss(int event) {
        // event is unused here; the library passes it to dismiss callbacks.
        view.removeCallbacks(timeout);
        ViewGroup current = (ViewGroup) view.getParent();
        if (current != null) {
            current.removeView(view);
        }
    }
}
