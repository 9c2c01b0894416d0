// Stand-in for appcompat's action mode callback wrapper (the part this app calls).
package app.dispatch;

import android.view.MenuItem;

import menus.ItemMenu;
import modes.ActionModeBase;
import modes.ModeCallback;

/** Hands an action mode's calls on to the callback it wraps. */
public class CallbackWrapper implements ModeCallback {
    private final ModeCallback wrapped;

    public CallbackWrapper(ModeCallback wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public boolean onActionItemClicked(ActionModeBase mode, MenuItem item) {
        return wrapped.onActionItemClicked(mode, item);
    }

    @Override
    public boolean onPrepareActionMode(ActionModeBase mode, ItemMenu menu) {
        return wrapped.onPrepareActionMode(mode, menu);
    }

    @Override
    public void onDestroyActionMode(ActionModeBase mode) {
        wrapped.onDestroyActionMode(mode);
    }
}
