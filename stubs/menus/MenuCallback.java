// Stand-in for appcompat's MenuBuilder.Callback (the part this app calls).
package menus;

import android.view.MenuItem;

public interface MenuCallback {
    boolean onMenuItemSelected(ItemMenu menu, MenuItem item);

    void onMenuModeChange(ItemMenu menu);
}
