/*
 * Serves clicks for three unrelated widget types through a single listener class. The Object
 * target is cast according to kind with no type check, so a kind paired with the wrong target type
 * throws ClassCastException on the first click.
 */
package app.dispatch;

import android.os.Message;
import android.view.View;

import android.widget.Toolbar;

import com.google.android.material.datepicker.MaterialCalendar;

// One listener for several targets: kind selects dialog buttons, toolbar collapse or date picker toggle.
public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Message message = null;
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                DialogController controller = (DialogController) target;
                // The clicked view is compared by identity with each dialog button, and the first
                // matching button with a non-null stored message wins. That message is copied with
                // Message.obtain, so the stored one can be sent again on later clicks. A button
                // whose message is null sends nothing here.
                if (view != controller.positiveButton || (message = controller.positiveMessage) == null) {
                    if (view != controller.negativeButton || (message = controller.negativeMessage) == null) {
                        if (view == controller.neutralButton && (message = controller.neutralMessage) != null) {
                            message = Message.obtain(message);
                        }
                    } else {
                        message = Message.obtain(message);
                    }
                } else {
                    message = Message.obtain(message);
                }
                if (message != null) {
                    message.sendToTarget();
                }
                // Message 1 carrying the dialog is posted on every click of kind 0, whether or not
                // a button message was sent.
                controller.handler.obtainMessage(1, controller.dialog).sendToTarget();
                return;
            case 1:
                ((Toolbar) target).collapseActionView();
                return;
            default:
                MaterialCalendar picker = (MaterialCalendar) target;
                int mode = picker.calendarSelector;
                // Toggles the selector between 2 and 1; any other value leaves it unchanged.
                if (mode == 2) {
                    picker.setSelector(1);
                    return;
                } else {
                    if (mode == 1) {
                        picker.setSelector(2);
                        return;
                    }
                    return;
                }
        }
    }
}
