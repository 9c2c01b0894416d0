// Stand-in for appcompat's ActionBarContextView (the part this app calls).
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import widgets.OverflowPresenter;

/**
 * The bar shown in place of the action bar while an action mode runs. Field l is its close
 * button, e its overflow presenter, t whether the title is optional; e() clears the bar.
 */
public class ActionBarContextView extends LinearLayout {
    public View l;
    public OverflowPresenter e;
    public boolean t;
    private CharSequence title;
    private CharSequence subtitle;
    private View customView;

    public ActionBarContextView(Context context) {
        super(context);
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    /**
     * Only stored here, plus the content description, while appcompat's bar also shows title and
     * subtitle in its own text views.
     */
    public void setTitle(CharSequence title) {
        this.title = title;
        setContentDescription(title);
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitleOptional(boolean titleOptional) {
        if (titleOptional != t) {
            requestLayout();
        }
        t = titleOptional;
    }

    public void setCustomView(View view) {
        if (customView != null) {
            removeView(customView);
        }
        customView = view;
        if (view != null) {
            addView(view);
        }
    }

    /** Ends the mode on this bar: its views, custom view and presenter are dropped. */
    public void e() {
        removeAllViews();
        customView = null;
        e = null;
    }
}
