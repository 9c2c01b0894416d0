/*
 * Handles a tap on one region option. It stores the region code for its index in the selection
 * shared with LanguageChooseListener, marks only the tapped view as selected, and enables the
 * choose button.
 */
package app.stories.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import app.support.SoundEffects;

import java.util.concurrent.atomic.AtomicReference;

/** One region option of the language dialog (0 rs, 1 hr, 2 uk, 3 na): selects it and allows choosing. */
public final class LanguageOptionListener implements View.OnClickListener {
    /**
     * The index order here must match the view order in options: rs, hr, uk, na.
     */
    public static final String[] REGIONS = {"rs", "hr", "uk", "na"};

    public final StoryDialogs dialogs;
    public final AtomicReference<String> selection;
    public final View[] options;
    public final int index;

    public LanguageOptionListener(StoryDialogs dialogs, AtomicReference<String> selection, View rsView, View hrView, View ukView, View naView, int index) {
        this.dialogs = dialogs;
        this.selection = selection;
        this.options = new View[]{rsView, hrView, ukView, naView};
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        SoundEffects.playPageFlipIfEnabled(dialogs.getAppContext());
        selection.set(REGIONS[index]);
        for (int i = 0; i < options.length; i++) {
            // Clears the other three views, so exactly one option shows as selected.
            options[i].setSelected(i == index);
        }
        // Re-enables the button that LanguageDialogShowListener disabled on the first start.
        Button choose = dialogs.dialog != null ? dialogs.dialog.getButton(DialogInterface.BUTTON_POSITIVE) : null;
        if (choose != null) {
            choose.setEnabled(true);
        }
    }
}
