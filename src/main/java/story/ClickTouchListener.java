/*
 * Forwards each touch to the view's performClick when a view is given, and always reports the
 * touch as consumed.
 */
package story;

import android.view.MotionEvent;
import android.view.View;

public final class ClickTouchListener implements View.OnTouchListener {
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (view != null) {
            view.performClick();
        }
        return true;
    }
}
