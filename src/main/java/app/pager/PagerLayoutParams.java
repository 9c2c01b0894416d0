/*
 * Per-child layout parameters for the pager, holding gravity, decor and measure flags, page
 * position and width factor; the no-argument form fills the parent in both directions, since -1 is
 * MATCH_PARENT.
 */
package app.pager;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class PagerLayoutParams extends ViewGroup.LayoutParams {

    public int gravity;
    public boolean isDecor;
    public boolean needsMeasure;
    public int position;
    public float widthFactor = 0.0f;

    public int childIndex;

    public PagerLayoutParams() {
        super(-1, -1);
    }

    public PagerLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, PagerView.LAYOUT_ATTRS);
        // Index 0 of PagerView.LAYOUT_ATTRS supplies gravity, which defaults to 48 (Gravity.TOP);
        // the TypedArray is recycled straight after because instances are pooled.
        this.gravity = obtainStyledAttributes.getInteger(0, 48);
        obtainStyledAttributes.recycle();
    }
}
