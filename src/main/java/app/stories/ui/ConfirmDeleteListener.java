/*
 * Handles the confirm button of a typed-confirmation dialog, after a page-flip sound. If the typed
 * text matches the fourth confirmation word, it dismisses the dialog. It then starts the
 * BillingManager purchase flow when a network is connected, and shows the slow-data dialog
 * otherwise. Any mismatch reopens the purchase dialog instead.
 */
package app.stories.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.EditText;

import billing.BillingManager;
import app.stories.StorySerializer;
import app.support.SoundEffects;

import java.util.Objects;

public final class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    public final StoryDialogs dialog;
    public final String[] confirmWords;
    public final EditText confirmInput;
    public final BillingManager callback;

    public ConfirmDeleteListener(StoryDialogs dialog, String[] confirmWords, EditText confirmInput, BillingManager callback) {
        this.dialog = dialog;
        this.confirmWords = confirmWords;
        this.confirmInput = confirmInput;
        this.callback = callback;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, int i) {
        SoundEffects.playPageFlipIfEnabled(dialog.getAppContext());
        // confirmWords must hold at least four entries. TextUtils.equals compares the characters
        // exactly, so case and spaces must match.
        if (TextUtils.equals(confirmWords[3], confirmInput.getText())) {
            dialogInterface.dismiss();
            StorySerializer.getPreviewInstance();
            Context context = dialog.getAppContext();
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing connectivity service throws NullPointerException here instead of being
            // treated as offline.
            Objects.requireNonNull(connectivityManager);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, which takes the
            // slow-data branch.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                callback.launchPurchaseFlow();
            } else {
                dialog.showSlowDataDialog(false);
            }
        } else {
            dialog.showPurchaseDialog(callback);
        }
    }
}
