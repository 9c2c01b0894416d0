package app.stories.ui;

import android.content.Context;
import android.view.View;

import app.support.SoundEffects;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

/**
 * Mode 0 needs first to be a Context and second a StoriesListFragment. Any other mode needs a Snackbar and
 * a View.OnClickListener. Wrong types only fail with ClassCastException when clicked.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int mode;
    public final Object first;
    public final Object second;

    public ClickHandler(Object first, int mode, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        int currentMode = this.mode;
        Object second = this.second;
        Object first = this.first;
        switch (currentMode) {
            case 0:
                Context context = (Context) first;
                StoriesListFragment host = (StoriesListFragment) second;
                int stateNone = StoriesListFragment.STATE_NONE;
                Intrinsics.checkNotNullParameter(context, "$c");
                Intrinsics.checkNotNullParameter(host, "this$0");
                // The sound plays before the purchase dialog opens.
                SoundEffects.playPageFlipIfEnabled(context);
                host.getDialogHelper().showPurchaseDialog(host.billingManager);
                return;
            default:
                // Runs the bar's action listener, then dismisses the bar.
                BaseTransientBottomBar snackbar = (Snackbar) first;
                View.OnClickListener listener = (View.OnClickListener) second;
                int[] buttonStyleAttrs = Snackbar.SNACKBAR_BUTTON_STYLE_ATTRS;
                listener.onClick(view);
                snackbar.dispatchDismiss(1);
                return;
        }
    }
}
