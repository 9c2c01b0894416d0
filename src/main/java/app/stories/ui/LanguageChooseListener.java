/*
 * Reads the region that LanguageOptionListener left in the shared selection, and passes it to
 * AppSettings.loadLanguage together with the fragment.
 */
package app.stories.ui;

import android.content.DialogInterface;
import android.text.TextUtils;

import app.support.AppSettings;
import app.support.SoundEffects;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The choose button of the language dialog: loads the selected region, which saves it and binds
 * the screen's texts in its language. Mode 0 is the first start, mode 1 a change, where choosing
 * the current region changes nothing.
 */
public final class LanguageChooseListener implements DialogInterface.OnClickListener {
    public final StoryDialogs dialogs;
    public final AtomicReference<String> selection;
    public final int mode;

    public LanguageChooseListener(StoryDialogs dialogs, AtomicReference<String> selection, int mode) {
        this.dialogs = dialogs;
        this.selection = selection;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SoundEffects.playPageFlipIfEnabled(dialogs.getAppContext());
        dialogInterface.dismiss();
        String region = selection.get();
        // With no selection (null or empty), the language dialog is shown again instead of loading
        // anything.
        if (TextUtils.isEmpty(region)) {
            dialogs.showLanguageDialog();
            return;
        }
        // In mode 0 the region is loaded even when it equals the current token.
        if (mode == 1 && TextUtils.equals(region, AppSettings.instance.getToken())) {
            return;
        }
        // The fragment is passed as the listener that loadLanguage reports to when loading is
        // done.
        AppSettings.instance.loadLanguage(region, dialogs.getAppContext(), dialogs.fragment);
    }
}
