/*
 * Prepares the cleanup dialog once it appears. It hides the positive button, builds a
 * CleanupSizeUpdater over the four region checkboxes and size labels, and starts a FileTask on the
 * shared cached executor. The task gets weak references to the app context and the updater. The
 * listener's updater field is a strong reference to the updater for as long as the listener is
 * reachable.
 */
package app.stories.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.storage.FileTask;
import app.storage.LocalFiles;
import app.support.ThreadUtils;
import language.StringResolver;

import java.lang.ref.WeakReference;

public final class CleanupDialogShowListener implements DialogInterface.OnShowListener {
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
    /**
     * Stays null until onShow runs with a live dialog, and is replaced with a new updater on each
     * later show.
     */
    public CleanupSizeUpdater updater;

    public CleanupDialogShowListener(StoryDialogs dialog, CheckBox naBox, CheckBox ukBox, CheckBox hrBox, CheckBox rsBox,
                                     TextView naSize, TextView ukSize, TextView hrSize, TextView rsSize, TextView totalSize,
                                     StringResolver item) {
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
    }
    @Override
    public final void onShow(final DialogInterface dialogInterface) {
        // dialog.dialog can be null; then no view is touched and no task starts.
        if (dialog.dialog != null) {
            // The hidden positive button goes to the updater, which passes it on to the selection
            // listener it builds. A null button is passed along unchanged.
            final Button button = dialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null) {
                button.setVisibility(View.GONE);
            }

            LocalFiles localFiles = LocalFiles.getInstance();
            Context context = dialog.getAppContext();
            updater = new CleanupSizeUpdater(dialog, naBox, ukBox, hrBox, rsBox, naSize, ukSize, hrSize, rsSize, totalSize, item, button);
            WeakReference<Context> contextRef = new WeakReference<>(context);
            // The task holds the updater and context only weakly; this listener, which the dialog
            // holds, keeps the updater while the dialog lives.
            WeakReference<CleanupSizeUpdater> updaterRef = new WeakReference<>(updater);
            FileTask task = new FileTask(localFiles, contextRef, updaterRef, context, 0);
            ThreadUtils.cachedExecutor.execute(task);
        }
    }
}
