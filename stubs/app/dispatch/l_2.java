// Stand-in for appcompat's AlertDialog (the part this app calls).
package app.dispatch;

import android.app.AlertDialog;
import android.content.Context;

/** The app's alert dialog (built by k_2). */
public final class l_2 extends AlertDialog {
    public l_2(Context context) {
        super(context);
    }

    /** Closes the dialog. */
    public final void i() {
        dismiss();
    }
}
