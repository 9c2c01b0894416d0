// Stand-in for appcompat's ActionMenuPresenter (the part this app calls).
package widgets;

import android.widget.PopupMenu;

/** Shows the context bar's overflow items in their popup. */
public class OverflowPresenter {
    public final PopupMenu popup;

    public OverflowPresenter(PopupMenu popup) {
        this.popup = popup;
    }

    public boolean showOverflowMenu() {
        // Always true here, while appcompat returns false when nothing can open.
        popup.show();
        return true;
    }
}
