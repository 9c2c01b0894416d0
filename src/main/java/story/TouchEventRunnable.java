/*
 * Each instance is posted with a kind. Kind 0 sends a down at x, kind 1 a move to x + 100 and any
 * other kind an up at x + 100, all at y 100. The events use down time 50 and event times of time +
 * 50, 100 and 150, so the three together form one 100 px rightward drag.
 */
package story;

import android.view.MotionEvent;
import android.view.View;

// Feeds one step of a synthetic touch sequence (down, move, up) to the view.
public final class TouchEventRunnable implements Runnable {
    public final int kind;
    public final View view;
    public final long time;
    public final int x;

    public TouchEventRunnable(View view, long time, int x, int kind) {
        this.kind = kind;
        this.view = view;
        this.time = time;
        this.x = x;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        View view = this.view;
        int x = this.x;
        long time = this.time;
        switch (kind) {
            case 0:
                // The obtain arguments are downTime, eventTime, action, x, y and metaState. Action
                // 2 below is ACTION_MOVE and action 1 is ACTION_UP.
                view.onTouchEvent(MotionEvent.obtain(50L, time + 50, 0, x, 100.0f, 0));
                return;
            case 1:
                view.onTouchEvent(MotionEvent.obtain(50L, 100 + time, 2, x + 100.0f, 100.0f, 0));
                return;
            default:
                view.onTouchEvent(MotionEvent.obtain(50L, 150 + time, 1, x + 100.0f, 100.0f, 0));
                return;
        }
    }
}
