// Stand-in for appcompat's ActionMode.Callback (the part this app calls).
package modes;

import android.view.MenuItem;

import menus.ItemMenu;

/**
 * onCreateActionMode is missing here, though appcompat's ActionMode.Callback declares it.
 */
public interface ModeCallback {
    boolean onActionItemClicked(ActionModeBase mode, MenuItem item);

    boolean onPrepareActionMode(ActionModeBase mode, ItemMenu menu);

    void onDestroyActionMode(ActionModeBase mode);
}
