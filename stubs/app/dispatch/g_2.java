// Stand-in for appcompat's AlertController.AlertParams (the part this app calls).
package app.dispatch;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** What a dialog builder (k_2) collects: icon, title, message, custom view and the three buttons. */
public final class g_2 {
    public final Context a;
    public int c;
    public CharSequence e;
    public CharSequence g;
    public CharSequence h;
    public DialogInterface.OnClickListener i;
    public CharSequence j;
    public DialogInterface.OnClickListener k;
    public CharSequence l;
    public DialogInterface.OnClickListener m;
    public boolean n = true;
    public View r;

    public g_2(Context context) {
        a = context;
    }
}
