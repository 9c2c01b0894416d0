// Stand-in for appcompat's WindowDecorActionBar (the part this app calls).
package app.dispatch;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionBarOverlayLayout;

import modes.ModeCallback;

/**
 * The window's action bar: its overlay layout holds the context bar that takes the bar's place
 * while actionMode runs. While deferModeDestroy is set, a finished mode's destroy call waits in
 * deferredMode / deferredCallback.
 */
public class DecorActionBar {
    public final Context context;
    public final ActionBarOverlayLayout overlayLayout;
    public final ActionBarContextView contextView;
    public ActionModeImpl actionMode;
    public boolean deferModeDestroy;
    public ActionModeImpl deferredMode;
    public ModeCallback deferredCallback;
    public boolean hideOnContentScroll;

    public DecorActionBar(Context context) {
        this.context = context;
        overlayLayout = new ActionBarOverlayLayout(context);
        contextView = new ActionBarContextView(context);
        overlayLayout.addView(contextView);
        animateToMode(false);
    }

    /** Shows the context bar while a mode runs and hides it when the mode ends. */
    public void animateToMode(boolean toActionMode) {
        // Only toggles visibility at once; WindowDecorActionBar fades the context view in and the
        // bar out.
        contextView.setVisibility(toActionMode ? View.VISIBLE : View.GONE);
    }
}
