/*
 * Fills the cleanup dialog from a map of region codes to sizes in megabytes. Each checkbox is
 * enabled only when its code is a key in the map, and each size label shows that region's size to
 * two decimals. The total label is then reset. One shared CleanupSelectionListener, built with the
 * four sizes and the positive button, is attached to all four checkboxes.
 */
package app.stories.ui;

import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mellelor.storiesforkids.rs.R;
import language.StringResolver;

import java.util.Map;

public final class CleanupSizeUpdater {
    public final StoryDialogs dialog;
    public final CheckBox naBox;
    public final CheckBox ukBox;
    public final CheckBox hrBox;
    public final CheckBox rsBox;
    public final TextView naSize;
    public final TextView ukSize;
    public final TextView hrSize;
    public final TextView rsSize;
    public final TextView totalSize;
    public final StringResolver item;
    public final Button okButton;

    public CleanupSizeUpdater(StoryDialogs dialog, CheckBox naBox, CheckBox ukBox, CheckBox hrBox, CheckBox rsBox,
                              TextView naSize, TextView ukSize, TextView hrSize, TextView rsSize,
                              TextView totalSize, StringResolver item, Button okButton) {
        this.dialog = dialog;
        this.naBox = naBox;
        this.ukBox = ukBox;
        this.hrBox = hrBox;
        this.rsBox = rsBox;
        this.naSize = naSize;
        this.ukSize = ukSize;
        this.hrSize = hrSize;
        this.rsSize = rsSize;
        this.totalSize = totalSize;
        this.item = item;
        this.okButton = okButton;
    }

    /**
     * Must run on the main thread, since it changes views. Example: for sizes {"na": 12.5}, the na
     * box is enabled and its label shows 12.50 through size_in_mb. The other three boxes are
     * disabled and show 0.00.
     */
    public final void updateSizes(Map<String, Float> sizes) {
        naBox.setEnabled(sizes.containsKey("na"));
        ukBox.setEnabled(sizes.containsKey("uk"));
        hrBox.setEnabled(sizes.containsKey("hr"));
        rsBox.setEnabled(sizes.containsKey("rs"));
        // containsKey guards the unboxing, because get on a missing key returns null. A missing
        // region therefore counts as 0.0.
        float naMb = sizes.containsKey("na") ? sizes.get("na") : 0.0F;
        float ukMb = sizes.containsKey("uk") ? sizes.get("uk") : 0.0F;
        float hrMb = sizes.containsKey("hr") ? sizes.get("hr") : 0.0F;
        float rsMb = sizes.containsKey("rs") ? sizes.get("rs") : 0.0F;
        Context context = dialog.context;
        naSize.setText(context.getString(R.string.size_in_mb, StoryDialogs.formatTwoDecimals(naMb)));
        ukSize.setText(context.getString(R.string.size_in_mb, StoryDialogs.formatTwoDecimals(ukMb)));
        hrSize.setText(context.getString(R.string.size_in_mb, StoryDialogs.formatTwoDecimals(hrMb)));
        rsSize.setText(context.getString(R.string.size_in_mb, StoryDialogs.formatTwoDecimals(rsMb)));
        // nothing is selected yet, so the total starts at zero
        totalSize.setText(String.format(item.resolve(context, "dialog_cleanup_total"), StoryDialogs.formatTwoDecimals(0.0F)));
        // Each call replaces the checkbox listeners with a new one holding the latest sizes, so
        // the last call's sizes drive the total.
        CleanupSelectionListener listener = new CleanupSelectionListener(dialog, okButton, naBox, ukBox, hrBox, rsBox,
                naMb, ukMb, hrMb, rsMb, totalSize, item);
        naBox.setOnCheckedChangeListener(listener);
        ukBox.setOnCheckedChangeListener(listener);
        hrBox.setOnCheckedChangeListener(listener);
        rsBox.setOnCheckedChangeListener(listener);
    }
}
