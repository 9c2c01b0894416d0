// Stand-in for appcompat's ActionBarOverlayLayout (the part this app calls).
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.FrameLayout;

/** Holds the action bar over the content; the bar may hide as the content scrolls. */
public class ActionBarOverlayLayout extends FrameLayout {
    public boolean hideOnContentScroll;

    public ActionBarOverlayLayout(Context context) {
        super(context);
    }

    public void setHideOnContentScrollEnabled(boolean enabled) {
        hideOnContentScroll = enabled;
        if (!enabled) {
            // With hiding off, a bar scrolled away is shown in full again.
            for (int i = 0; i < getChildCount(); i++) {
                // Every child is reset here, where appcompat moves only the action bar container
                // back.
                getChildAt(i).setTranslationY(0f);
            }
        }
    }
}
