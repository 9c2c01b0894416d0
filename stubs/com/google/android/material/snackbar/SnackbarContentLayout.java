// Stand-in for material's SnackbarContentLayout (the part this app calls).
package com.google.android.material.snackbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelor.storiesforkids.rs.R;

/** The bar's row: the message and, when set, the action button (hidden until then). */
public final class SnackbarContentLayout extends LinearLayout {
    private final TextView messageView;
    private final Button actionView;

    /**
     * Unlike material's class, whose two children come from an inflated layout, this stub builds
     * the message and action views itself in the constructor.
     */
    public SnackbarContentLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        messageView = new TextView(context, null, com.google.android.material.snackbar.Snackbar.SNACKBAR_BUTTON_STYLE_ATTRS[1]);
        messageView.setId(R.id.snackbar_text);
        actionView = new Button(context, null, com.google.android.material.snackbar.Snackbar.SNACKBAR_BUTTON_STYLE_ATTRS[0]);
        actionView.setId(R.id.snackbar_action);
        actionView.setVisibility(View.GONE);
        addView(messageView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
        addView(actionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getMessageView() {
        return messageView;
    }

    public Button getActionView() {
        return actionView;
    }
}
