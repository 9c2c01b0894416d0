/*
 * Runs the cleanup when the dialog's confirm button is pressed. It dismisses the dialog and
 * collects the region codes of the checked boxes. It then starts a StorageTask on the cached
 * executor with those codes and weak references to the context and a new CleanupResultNotifier.
 */
package app.stories.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import app.storage.LocalFiles;
import app.storage.StorageTask;
import app.support.SoundEffects;
import app.support.ThreadUtils;
import language.StringResolver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class RegionFilterListener implements DialogInterface.OnClickListener {
    public final StoryDialogs dialog;
    public final CheckBox naBox;
    public final CheckBox ukBox;
    public final CheckBox hrBox;
    public final CheckBox rsBox;
    public final StringResolver item;

    public RegionFilterListener(StoryDialogs dialog, CheckBox naBox, CheckBox ukBox, CheckBox hrBox, CheckBox rsBox, StringResolver item) {
        this.dialog = dialog;
        this.naBox = naBox;
        this.ukBox = ukBox;
        this.hrBox = hrBox;
        this.rsBox = rsBox;
        this.item = item;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, int i) {
        SoundEffects.playPageFlipIfEnabled(dialog.getAppContext());
        dialogInterface.dismiss();
        // The boxes are read in a fixed order, so checking uk and rs gives [uk, rs]. With none
        // checked, the task still starts with an empty list.
        ArrayList<String> cleanupRegions = new ArrayList<String>();
        if (naBox.isChecked()) {
            cleanupRegions.add("na");
        } if (ukBox.isChecked()) {
            cleanupRegions.add("uk");
        } if (hrBox.isChecked()) {
            cleanupRegions.add("hr");
        } if (rsBox.isChecked()) {
            cleanupRegions.add("rs");
        }
        // True only when item.value equals one of the collected codes. This tells the notifier to
        // post its delayed action after the Snackbar.
        final boolean scrollBack = cleanupRegions.contains(item.value);
        LocalFiles localFiles = LocalFiles.getInstance();
        Context context = dialog.getAppContext();
        // A new notifier is created on each click. Storing it on the dialog helper replaces any
        // earlier one held there.
        CleanupResultNotifier notifier = new CleanupResultNotifier(dialog, item, scrollBack);
        // The task holds the notifier only weakly, so the dialog helper keeps it.
        dialog.cleanupNotifier = notifier;
        WeakReference<Context> contextRef = new WeakReference<>(context);
        WeakReference<CleanupResultNotifier> notifierRef = new WeakReference<>(notifier);
        StorageTask task = new StorageTask(localFiles, contextRef, notifierRef, context, cleanupRegions);
        ThreadUtils.cachedExecutor.execute(task);
    }
}
