// Stand-in for material's Snackbar.SnackbarLayout (the part this app calls).
package h4;

import android.content.Context;
import android.widget.FrameLayout;

/** The bar's frame; its child 0 is the SnackbarContentLayout with the text and the action. */
public final class i_2 extends FrameLayout {
    public i_2(Context context) {
        super(context);
        setBackgroundColor(0xFF323232);
    }
}
