/*
 * Carries one float to a receiver and is meant to be posted to run later. Kinds 0 and 1 hand the
 * value to a CleanupResultNotifier reached through a WeakReference. Any other kind treats target
 * as a StoriesListFragment and feeds the value to its storyList as a touch x coordinate.
 */
package app.storage;

import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import app.stories.ui.CleanupResultNotifier;
import app.stories.ui.StoriesListFragment;

import java.lang.ref.WeakReference;

public final class CallbackTask2 implements Runnable {
    public final float progress;
    public final int kind;
    public final Object target;

    public CallbackTask2(Object target, float progress, int kind) {
        this.kind = kind;
        this.target = target;
        this.progress = progress;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
            case 1:
                // For these kinds target must be a WeakReference; if the notifier has been
                // collected, the result is dropped without notice.
                CleanupResultNotifier cleanupResultNotifier = (CleanupResultNotifier)((WeakReference) this.target).get();
                if (cleanupResultNotifier != null) {
                    cleanupResultNotifier.showResult(this.progress);
                    return;
                }
                return;
            default:
                StoriesListFragment fragment = (StoriesListFragment) this.target;
                RecyclerView recyclerView = fragment.storyList;
                // The event spans 50 ms from now, at y 1.0 with no meta state; a null storyList
                // skips it.
                if (recyclerView != null) {
                    // simulated touch-down at the given x position
                    recyclerView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 50,
                            0, this.progress, 1.0F, 0));
                }
                return;
        }
    }
}
