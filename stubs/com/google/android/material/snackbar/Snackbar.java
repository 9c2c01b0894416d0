// Stand-in for material's Snackbar (the part this app calls).
package com.google.android.material.snackbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;


/** A message bar with an optional action button (hasAction says whether the action is shown). */
public final class Snackbar extends BaseTransientBottomBar {
    /** The styles of the action button and of the text. */
    public static final int[] SNACKBAR_BUTTON_STYLE_ATTRS = {android.R.attr.buttonStyle, android.R.attr.textViewStyle};

    public boolean hasAction;

    private Snackbar(ViewGroup parent, SnackbarLayout view) {
        super(parent, view);
    }

    /** Makes a bar with text for duration, shown in the content frame that holds view. */
    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = findParent(view);
        // With no parent found, this fails on a null parent, where Snackbar throws
        // IllegalArgumentException.
        SnackbarLayout layout = new SnackbarLayout(parent.getContext());
        SnackbarContentLayout content = new SnackbarContentLayout(parent.getContext());
        content.getMessageView().setText(text);
        layout.addView(content);
        Snackbar bar = new Snackbar(parent, layout);
        bar.duration = duration;
        return bar;
    }

    /** The window's content frame above view, else the outermost frame layout, else view's group. */
    private static ViewGroup findParent(View view) {
        ViewGroup fallback = null;
        while (view != null) {
            // CoordinatorLayout is not looked for here; Snackbar returns the first one it meets
            // going up.
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                }
                fallback = (ViewGroup) view;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return fallback;
    }

    /** The bar's frame; its child 0 is the SnackbarContentLayout with the text and the action. */
    public static final class SnackbarLayout extends FrameLayout {
        public SnackbarLayout(Context context) {
            super(context);
            setBackgroundColor(0xFF323232);
        }
    }
}
