// Stand-in for material's Snackbar (the part this app calls).
package h4;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.snackbar.SnackbarContentLayout;

/** A message bar with an optional action button (C says whether the action is shown). */
public final class l_2 extends j_2 {
    /** The styles of the action button and of the text. */
    public static final int[] D = {android.R.attr.buttonStyle, android.R.attr.textViewStyle};

    public boolean C;

    private l_2(ViewGroup parent, i_2 view) {
        super(parent, view);
    }

    /** Makes a bar with text for duration, shown in the content frame that holds view. */
    public static l_2 f(View view, CharSequence text, int duration) {
        ViewGroup parent = findParent(view);
        i_2 layout = new i_2(parent.getContext());
        SnackbarContentLayout content = new SnackbarContentLayout(parent.getContext());
        content.getMessageView().setText(text);
        layout.addView(content);
        l_2 bar = new l_2(parent, layout);
        bar.k = duration;
        return bar;
    }

    /** The window's content frame above view, else the outermost frame layout, else view's group. */
    private static ViewGroup findParent(View view) {
        ViewGroup fallback = null;
        while (view != null) {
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
}
