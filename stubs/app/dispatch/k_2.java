// Stand-in for appcompat's AlertDialog.Builder (the part this app calls).
package app.dispatch;

import android.content.Context;
import android.content.DialogInterface;

/** Builds an l_2 alert dialog from the collected g_2 parameters. */
public final class k_2 {
    public final g_2 c;

    public k_2(Context context) {
        c = new g_2(context);
    }

    public final void g(int iconId) {
        c.c = iconId;
    }

    public final void j(CharSequence title) {
        c.e = title;
    }

    public final void e(boolean cancelable) {
        c.n = cancelable;
    }

    /** The positive button. */
    public final void i(CharSequence text, DialogInterface.OnClickListener listener) {
        c.h = text;
        c.i = listener;
    }

    /** The negative button. */
    public final void h(CharSequence text, DialogInterface.OnClickListener listener) {
        c.j = text;
        c.k = listener;
    }

    public final l_2 c() {
        l_2 dialog = new l_2(c.a);
        if (c.c != 0) {
            dialog.setIcon(c.c);
        }
        if (c.e != null) {
            dialog.setTitle(c.e);
        }
        if (c.g != null) {
            dialog.setMessage(c.g);
        }
        if (c.r != null) {
            dialog.setView(c.r);
        }
        if (c.h != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, c.h, c.i);
        }
        if (c.j != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, c.j, c.k);
        }
        if (c.l != null) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, c.l, c.m);
        }
        dialog.setCancelable(c.n);
        dialog.setCanceledOnTouchOutside(c.n);
        return dialog;
    }
}
