// Stand-in for appcompat's MenuBuilder (the part this app calls).
package menus;

import android.content.Context;

/**
 * An action mode's menu. defaultShowAsAction is the show-as-action flag its items take; callback
 * hears item selections and mode changes. Item change dispatch can be held while the menu is
 * prepared.
 */
public class ItemMenu {
    public final Context context;
    public int defaultShowAsAction;
    public MenuCallback callback;
    public boolean dispatchStopped;

    public ItemMenu(Context context) {
        this.context = context;
    }

    public void stopDispatchingItemsChanged() {
        dispatchStopped = true;
    }

    /**
     * This only clears the flag, whereas appcompat's MenuBuilder also sends the item changes held
     * while dispatch was stopped.
     */
    public void startDispatchingItemsChanged() {
        dispatchStopped = false;
    }
}
