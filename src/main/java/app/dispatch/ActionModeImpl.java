/*
 * Implements a contextual action mode tied to a DecorActionBar. It owns an ItemMenu that reports
 * selections and mode changes back here as a MenuCallback, and it forwards them to a ModeCallback.
 * It also routes the title, subtitle and custom view to the bar's context view. The mode is live
 * only while the bar's actionMode field points at it, and finish and invalidate check that first.
 * finish clears the callback, so menu events after it return false or do nothing.
 */
package app.dispatch;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

import menus.ItemMenu;
import menus.MenuCallback;
import modes.ActionModeBase;
import modes.ModeCallback;
import modes.ModeMenuInflater;
import widgets.OverflowPresenter;

public final class ActionModeImpl extends ActionModeBase implements MenuCallback {
    public ModeCallback callback;
    public final DecorActionBar decor;
    public final Context context;
    public final ItemMenu menu;
    public WeakReference customView;

    public ActionModeImpl(DecorActionBar decor, Context context, CallbackWrapper callback) {
        this.decor = decor;
        this.context = context;
        this.callback = callback;
        ItemMenu menu = new ItemMenu(context);
        // Items added to this menu get show-as-action value 1 unless they set their own.
        menu.defaultShowAsAction = 1;
        this.menu = menu;
        // Registering this as the menu's callback sends item selections and mode changes back
        // through onMenuItemSelected and onMenuModeChange.
        menu.callback = this;
    }

    @Override
    public final void finish() {
        DecorActionBar actionBar = this.decor;
        // A mode that the bar has already replaced or ended returns here, so it cannot tear down
        // the bar's current state.
        if (actionBar.actionMode != this) {
            return;
        }
        // When the bar defers destruction, it stores this mode and its callback so that
        // onDestroyActionMode can run later; otherwise the callback runs at once.
        if (actionBar.deferModeDestroy) {
            actionBar.deferredMode = this;
            actionBar.deferredCallback = this.callback;
        } else {
            this.callback.onDestroyActionMode(this);
        }
        // Cleared so that later menu callbacks on this mode become no-ops.
        this.callback = null;
        actionBar.animateToMode(false);
        ActionBarContextView actionBarContextView = actionBar.contextView;
        if (actionBarContextView.l == null) {
            actionBarContextView.e();
        }
        actionBar.overlayLayout.setHideOnContentScrollEnabled(actionBar.hideOnContentScroll);
        actionBar.actionMode = null;
    }

    @Override
    public final View getCustomView() {
        WeakReference weakReference = this.customView;
        if (weakReference != null) {
            return (View) weakReference.get();
        }
        return null;
    }

    @Override
    public final void onMenuModeChange(ItemMenu itemMenu) {
        // After finish the callback is null, so menu changes no longer refresh the menu or touch
        // the bar.
        if (this.callback == null) {
            return;
        }
        invalidate();
        OverflowPresenter presenter = this.decor.contextView.e;
        if (presenter != null) {
            presenter.showOverflowMenu();
        }
    }

    @Override
    public final boolean onMenuItemSelected(ItemMenu itemMenu, MenuItem menuItem) {
        ModeCallback modeCallback = this.callback;
        if (modeCallback != null) {
            return modeCallback.onActionItemClicked(this, menuItem);
        }
        return false;
    }

    @Override
    public final ItemMenu getMenu() {
        return this.menu;
    }

    @Override
    public final MenuInflater getMenuInflater() {
        return new ModeMenuInflater(this.context);
    }

    @Override
    public final CharSequence getSubtitle() {
        return this.decor.contextView.getSubtitle();
    }

    @Override
    public final CharSequence getTitle() {
        return this.decor.contextView.getTitle();
    }

    @Override
    public final void invalidate() {
        if (this.decor.actionMode != this) {
            return;
        }
        ItemMenu itemMenu = this.menu;
        // Item-change dispatch is suspended while the callback prepares the menu, so its edits
        // reach listeners together when dispatch resumes. The finally block resumes dispatch even
        // if onPrepareActionMode throws.
        itemMenu.stopDispatchingItemsChanged();
        try {
            this.callback.onPrepareActionMode(this, itemMenu);
        } finally {
            itemMenu.startDispatchingItemsChanged();
        }
    }

    @Override
    public final boolean isTitleOptional() {
        return this.decor.contextView.t;
    }

    @Override
    public final void setCustomView(View view) {
        this.decor.contextView.setCustomView(view);
        // Held weakly so this mode does not keep the view alive; getCustomView returns null once
        // the view is collected.
        this.customView = new WeakReference(view);
    }

    @Override
    public final void setSubtitle(int resId) {
        // Resolves the string through the bar's context, not this mode's context.
        setSubtitle(this.decor.context.getResources().getString(resId));
    }

    @Override
    public final void setSubtitle(CharSequence charSequence) {
        this.decor.contextView.setSubtitle(charSequence);
    }

    @Override
    public final void setTitle(int resId) {
        setTitle(this.decor.context.getResources().getString(resId));
    }

    @Override
    public final void setTitle(CharSequence charSequence) {
        this.decor.contextView.setTitle(charSequence);
    }

    @Override
    public final void setTitleOptionalHint(boolean titleOptional) {
        this.titleOptionalHint = titleOptional;
        this.decor.contextView.setTitleOptional(titleOptional);
    }
}
