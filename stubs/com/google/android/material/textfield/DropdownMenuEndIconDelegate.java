// Stand-in for material's DropdownMenuEndIconDelegate (the part this app calls): it shows and
// hides the drop-down list of an AutoCompleteTextView on taps.
package com.google.android.material.textfield;

import android.widget.AutoCompleteTextView;

public final class DropdownMenuEndIconDelegate {
    public final AutoCompleteTextView textView;
    /** Set when the popup was just toggled, so the tap that dismissed it does not reopen it. */
    public boolean dropdownPopupDirty;
    /** When the popup was last toggled. */
    public long dropdownPopupActivatedAt;

    public DropdownMenuEndIconDelegate(AutoCompleteTextView textView) {
        this.textView = textView;
    }

    /** Opens the drop-down if it is closed and closes it if it is open. */
    public final void showHideDropdown() {
        // dropdownPopupActivatedAt is never read here; the library ignores a dirty flag that was
        // set long enough ago.
        if (dropdownPopupDirty) {
            dropdownPopupDirty = false;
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
