/*
 * Handles the plain buttons of the stories list dialogs. Every press plays the page-flip sound and
 * dismisses the dialog, then the action code picks a follow-up on the list fragment. The cleanup
 * action builds a second dialog: its OK goes to RegionFilterListener, its Cancel comes back here
 * as action 7, and its show hook is CleanupDialogShowListener. That dialog is stored in
 * dialogs.dialog, where other listeners look up its buttons.
 */
package app.stories.ui;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import app.support.AppSettings;
import app.support.SoundEffects;
import language.StringResolver;

import com.mellelor.storiesforkids.rs.R;

/**
 * The plain buttons of the list's dialogs. Actions: 0 language cancel, 1 cleanup, 2 security
 * question cancel, 3 close the app, 4 try again, 5 close, 6 slow-data OK, 7 cleanup cancel,
 * 8 message OK, 9 download-all no, 10 download-all yes, 11 download-one no.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final StoryDialogs dialogs;
    public final int action;

    public DialogButtonListener(StoryDialogs dialogs, int action) {
        this.dialogs = dialogs;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SoundEffects.playPageFlipIfEnabled(dialogs.getAppContext());
        dialogInterface.dismiss();
        StoriesListFragment fragment = dialogs.fragment;
        // Actions without a case (0, 2, 5, 6, 7, 9, 11) only play the sound and dismiss.
        switch (action) {
            case 1:
                showCleanupDialog();
                return;
            case 3:
                fragment.requireActivity().finish();
                return;
            case 4:
                // The DelayedAction of kind 2 runs at once on this thread; it is not posted.
                new DelayedAction(fragment, 2).run();
                return;
            case 8:
                // OK on the download error (state 7) brings the list back
                if (fragment.state == 7) {
                    // State 3 is LOADING, as StringHelpers.stateName names it.
                    fragment.setState(3, null);
                }
                return;
            case 10:
                // State 5 is DOWNLOAD_ALL.
                fragment.setState(5, null);
                return;
            default:
                return;
        }
    }

    /** Lists the regions with their stored sizes; the checked ones are deleted on OK. */
    private void showCleanupDialog() {
        LayoutInflater inflater = dialogs.getInflater();
        // Without an inflater, no cleanup dialog is built or shown.
        if (inflater == null) {
            return;
        }
        // Inflated with the root for layout parameters but not attached to it; the view is then
        // set as the dialog's content.
        View view = inflater.inflate(R.layout.dialog_cleanup, dialogs.getRootView2(), false);
        CheckBox naBox = view.findViewById(R.id.cleanup_na);
        CheckBox ukBox = view.findViewById(R.id.cleanup_uk);
        CheckBox hrBox = view.findViewById(R.id.cleanup_hr);
        CheckBox rsBox = view.findViewById(R.id.cleanup_rs);
        TextView totalSize = view.findViewById(R.id.cleanup_total);
        StringResolver session = AppSettings.instance.session;
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogs.context);
        builder.P.mView = view;
        builder.setIcon(R.drawable.ic_info);
        builder.setTitle(session.resolve(dialogs.context, "dialog_cleanup_title"));
        builder.setCancelable(true);
        builder.setPositiveButton(session.resolve(dialogs.context, "dialog_ok"), new RegionFilterListener(dialogs, naBox, ukBox, hrBox, rsBox, session));
        builder.setNegativeButton(session.resolve(dialogs.context, "dialog_cancel"), new DialogButtonListener(dialogs, 7));
        // Stored before show, replacing any dialog held there, so listeners that read
        // dialogs.dialog reach this one.
        dialogs.dialog = builder.create();
        // The size views go to the show listener with the boxes, both in na, uk, hr, rs order.
        dialogs.dialog.setOnShowListener(new CleanupDialogShowListener(dialogs, naBox, ukBox, hrBox, rsBox,
                view.findViewById(R.id.cleanup_na_size), view.findViewById(R.id.cleanup_uk_size),
                view.findViewById(R.id.cleanup_hr_size), view.findViewById(R.id.cleanup_rs_size), totalSize, session));
        dialogs.dialog.show();
    }
}
