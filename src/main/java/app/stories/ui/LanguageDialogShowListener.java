/*
 * Runs when the language dialog appears and disables its positive button while there is no token;
 * LanguageOptionListener enables it again once an option is tapped.
 */
package app.stories.ui;

import android.content.DialogInterface;
import android.widget.Button;

/** On the first start (no region yet) the choose button waits until a region is picked. */
public final class LanguageDialogShowListener implements DialogInterface.OnShowListener {
    public final StoryDialogs dialogs;
    public final boolean hasToken;

    public LanguageDialogShowListener(StoryDialogs dialogs, boolean hasToken) {
        this.dialogs = dialogs;
        this.hasToken = hasToken;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // dialogs.dialog must already hold this dialog; otherwise no button is found and nothing
        // changes.
        Button choose = dialogs.dialog != null ? dialogs.dialog.getButton(DialogInterface.BUTTON_POSITIVE) : null;
        if (choose != null && !hasToken) {
            choose.setEnabled(false);
        }
    }
}
