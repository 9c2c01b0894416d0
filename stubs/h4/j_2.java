// Stand-in for material's BaseTransientBottomBar (the part this app calls).
package h4;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A bar shown at the bottom of its parent for a while: k is the duration, i the bar's view. */
public class j_2 {
    /** -2 stays until dismissed, -1 short, 0 long, anything else milliseconds. */
    public int k;
    public final ViewGroup parent;
    public final i_2 i;
    private final Runnable timeout = () -> a(2);

    public j_2(ViewGroup parent, i_2 view) {
        this.parent = parent;
        this.i = view;
    }

    /** Shows the bar and schedules its dismissal. */
    public void g() {
        if (i.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            parent.addView(i, params);
        }
        i.removeCallbacks(timeout);
        if (k != -2) {
            i.postDelayed(timeout, k == -1 ? 1500 : k == 0 ? 2750 : k);
        }
    }

    /** Dismisses the bar; event says why (1 action, 2 timeout, 3 manual). */
    public void a(int event) {
        i.removeCallbacks(timeout);
        ViewGroup current = (ViewGroup) i.getParent();
        if (current != null) {
            current.removeView(i);
        }
    }
}
