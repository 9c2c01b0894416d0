// Stand-in for appcompat's AlertController (the part this app calls).
package app.dispatch;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * A dialog's three buttons and the message each click sends (null: none). The handler runs a
 * button message (what is DialogInterface.BUTTON_*, obj its DialogInterface.OnClickListener)
 * and dismisses the dialog on message 1.
 */
public class DialogController {
    public final DialogInterface dialog;
    public final Handler handler;
    public View positiveButton;
    public View negativeButton;
    public View neutralButton;
    public Message positiveMessage;
    public Message negativeMessage;
    public Message neutralMessage;

    public DialogController(DialogInterface dialog) {
        this.dialog = dialog;
        this.handler = new Handler(Looper.getMainLooper(), message -> {
            if (message.what == 1) {
                ((DialogInterface) message.obj).dismiss();
            } else {
                ((DialogInterface.OnClickListener) message.obj).onClick(dialog, message.what);
            }
            return true;
        });
    }
}
