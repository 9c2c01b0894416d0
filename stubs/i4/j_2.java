// Stand-in for material's DropdownMenuEndIconDelegate (the part this app calls): it shows and
// hides the drop-down list of an AutoCompleteTextView on taps.
package i4;

import android.os.Build;
import android.widget.AutoCompleteTextView;

public final class j_2 {
    public static final boolean s = Build.VERSION.SDK_INT >= 21;
    public final AutoCompleteTextView textView;
    /** Set when the popup was just toggled, so the tap that dismissed it does not reopen it. */
    public boolean m;
    /** When the popup was last toggled. */
    public long o;

    public j_2(AutoCompleteTextView textView) {
        this.textView = textView;
    }

    /** Opens the drop-down if it is closed and closes it if it is open. */
    public final void u() {
        if (m) {
            m = false;
            return;
        }
        if (textView.isPopupShowing()) {
            textView.dismissDropDown();
        } else {
            textView.requestFocus();
            textView.showDropDown();
        }
    }
}
