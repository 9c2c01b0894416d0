// Stand-in for material's clear-text end icon (the part this app calls).
package input;

import android.view.View;
import android.widget.EditText;

/** The icon beside a field that clears it; shown only while the field holds text. */
public class SearchController {
    public EditText editText;
    public final View icon;

    public SearchController(EditText editText, View icon) {
        this.editText = editText;
        this.icon = icon;
    }

    public void refreshIconState() {
        // Focus is ignored here, whereas material shows the clear icon only while the field has
        // focus and holds text.
        icon.setVisibility(editText != null && editText.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
