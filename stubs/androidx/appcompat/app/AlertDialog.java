// Stand-in for appcompat's AlertDialog and its Builder (the part this app calls).
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

/** The app's alert dialog (built by its Builder). */
public class AlertDialog extends android.app.AlertDialog {
    /**
     * Extends the framework AlertDialog, unlike appcompat's, which extends AppCompatDialog; so it
     * is an android.app.AlertDialog under Robolectric's dialog shadows.
     */
    public AlertDialog(Context context) {
        super(context);
    }

    /** Builds an alert dialog from the collected parameters. */
    public static class Builder {
        public final AlertController.AlertParams P;

        public Builder(Context context) {
            P = new AlertController.AlertParams(context);
        }

        /**
         * The setters here return nothing; appcompat's Builder returns itself for chaining.
         */
        public final void setIcon(int iconId) {
            P.mIconId = iconId;
        }

        public final void setTitle(CharSequence title) {
            P.mTitle = title;
        }

        public final void setCancelable(boolean cancelable) {
            P.mCancelable = cancelable;
        }

        public final void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.mPositiveButtonText = text;
            P.mPositiveButtonListener = listener;
        }

        public final void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.mNegativeButtonText = text;
            P.mNegativeButtonListener = listener;
        }

        public final AlertDialog create() {
            AlertDialog dialog = new AlertDialog(P.mContext);
            if (P.mIconId != 0) {
                dialog.setIcon(P.mIconId);
            }
            if (P.mTitle != null) {
                dialog.setTitle(P.mTitle);
            }
            if (P.mMessage != null) {
                dialog.setMessage(P.mMessage);
            }
            if (P.mView != null) {
                dialog.setView(P.mView);
            }
            if (P.mPositiveButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, P.mPositiveButtonText, P.mPositiveButtonListener);
            }
            if (P.mNegativeButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, P.mNegativeButtonText, P.mNegativeButtonListener);
            }
            if (P.mNeutralButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, P.mNeutralButtonText, P.mNeutralButtonListener);
            }
            dialog.setCancelable(P.mCancelable);
            dialog.setCanceledOnTouchOutside(P.mCancelable);
            return dialog;
        }
    }
}
