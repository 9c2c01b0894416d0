/*
 * On every check change in the cleanup dialog, sums the sizes of the checked regions. It writes
 * the sum through the localized dialog_cleanup_total format and shows or hides the OK button.
 * Boxes and sizes live in two parallel arrays, both in na, uk, hr, rs order.
 */
package app.stories.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import language.StringResolver;

/** Totals the sizes of the checked regions; OK shows only while at least one is checked. */
public final class CleanupSelectionListener implements CompoundButton.OnCheckedChangeListener {
    public final StoryDialogs dialog;
    public final Button okButton;
    public final CheckBox[] boxes;
    public final float[] sizes;
    public final TextView totalSize;
    public final StringResolver item;

    public CleanupSelectionListener(StoryDialogs dialog, Button okButton, CheckBox naBox, CheckBox ukBox, CheckBox hrBox, CheckBox rsBox,
                                    float naMb, float ukMb, float hrMb, float rsMb, TextView totalSize, StringResolver item) {
        this.dialog = dialog;
        this.okButton = okButton;
        // boxes[i] pairs with sizes[i], so the order here and in the sizes array below must match.
        this.boxes = new CheckBox[]{naBox, ukBox, hrBox, rsBox};
        this.sizes = new float[]{naMb, ukMb, hrMb, rsMb};
        this.totalSize = totalSize;
        this.item = item;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        float total = 0.0F;
        boolean any = false;
        // Rescans every box rather than adjusting by the changed one, so the total is always
        // recomputed from scratch; for example, na 1.5 and rs 2.25 checked give 3.75.
        for (int i = 0; i < boxes.length; i++) {
            if (boxes[i].isChecked()) {
                total += sizes[i];
                any = true;
            }
        }
        totalSize.setText(String.format(item.resolve(dialog.context, "dialog_cleanup_total"), StoryDialogs.formatTwoDecimals(total)));
        // okButton may be null; then only the total text updates.
        if (okButton != null) {
            okButton.setVisibility(any ? View.VISIBLE : View.GONE);
        }
    }
}
