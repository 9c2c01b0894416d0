// Stand-in for material's MaterialButtonToggleGroup (the part this app calls).
package com.google.android.material.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class MaterialButtonToggleGroup extends LinearLayout {
    public MaterialButtonToggleGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the child at index takes part in the group, that is, it is not GONE. */
    public final boolean isChildVisible(int index) {
        return getChildAt(index).getVisibility() != View.GONE;
    }
}
