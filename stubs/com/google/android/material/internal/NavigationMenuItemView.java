// Stand-in for material's NavigationMenuItemView (the part this app calls).
package com.google.android.material.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NavigationMenuItemView extends LinearLayout {
    /** Whether the menu item shown here is checkable. */
    public boolean y;

    public NavigationMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
