/*
 * Runs one of two UI actions for StoriesListFragment, chosen by which constructor built it. Mode 0
 * builds a plain-text share intent whose text is the fragment's pendingCallback value, moves the
 * builder's address and stream lists into intent extras, and starts a chooser titled with the
 * localized btn_share_app text. Mode 1 shows a short Snackbar with the localized
 * download_interrupted_msg text over the story list and then sets the fragment's state to 3. Both
 * read localized text through host.storeManager.session, and either of those may be null.
 */
package app.stories.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.mellelor.storiesforkids.rs.R;

import app.intent.ShareIntentUtils;
import app.share.ShareIntentBuilder;
import app.support.AppSettings;
import kotlin.jvm.internal.Intrinsics;
import language.StringResolver;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public final class ActionRunnable implements Runnable {
    public final Context context;
    public final StoriesListFragment host;
    /**
     * Fixed by the constructor used: 0 for the share action, 1 for the interrupted-download
     * report; run treats any value other than 0 like 1.
     */
    public final int mode;

    // Mode 0: opens the share chooser for the app link.
    public ActionRunnable(Context context, StoriesListFragment host) {
        this.mode = 0;
        this.context = context;
        this.host = host;
    }

    // Mode 1: reports an interrupted download and resets the state.
    public ActionRunnable(StoriesListFragment host, Context context) {
        this.mode = 1;
        this.host = host;
        this.context = context;
    }

    @Override
    public final void run() {
        int currentMode = this.mode;
        Context context = this.context;
        StoriesListFragment host = this.host;
        switch (currentMode) {
            case 0:
                int shareState = StoriesListFragment.STATE_NONE;
                Intrinsics.checkNotNullParameter(context, "$a");
                Intrinsics.checkNotNullParameter(host, "this$0");
                // The builder holds the intent, chooser title, address lists and streams; the
                // steps below read those fields and write them into the intent before it is
                // launched.
                ShareIntentBuilder shareIntentBuilder = new ShareIntentBuilder(context, 1);
                ((Intent) shareIntentBuilder.intent).setType("text/plain");
                AppSettings appSettings = host.storeManager;
                String chooserTitle = null;
                // If storeManager or its session is null the title stays null and the chooser is
                // created with a null title.
                if (appSettings != null) {
                    StringResolver stringResolver = appSettings.session;
                    if (stringResolver != null) {
                        chooserTitle = stringResolver.resolve(context, "btn_share_app");
                    }
                }
                shareIntentBuilder.chooserTitle = chooserTitle;
                // The shared text is the value held by the host's pendingCallback, cast to String;
                // a value of another type throws ClassCastException here.
                String shareText = (String) host.pendingCallback.getValue();
                ((Intent) shareIntentBuilder.intent).putExtra("android.intent.extra.TEXT", (CharSequence) shareText);
                Context builderContext = (Context) shareIntentBuilder.context;
                ArrayList<String> toAddresses = (ArrayList) shareIntentBuilder.toAddresses;
                // Each address list present on the builder is copied into its extra and the field
                // is then set to null, so the list is moved into the intent once.
                if (toAddresses != null) {
                    shareIntentBuilder.putList("android.intent.extra.EMAIL", toAddresses);
                    shareIntentBuilder.toAddresses = null;
                }
                ArrayList<String> ccAddresses = (ArrayList) shareIntentBuilder.ccAddresses;
                if (ccAddresses != null) {
                    shareIntentBuilder.putList("android.intent.extra.CC", ccAddresses);
                    shareIntentBuilder.ccAddresses = null;
                }
                ArrayList<String> bccAddresses = (ArrayList) shareIntentBuilder.bccAddresses;
                if (bccAddresses != null) {
                    shareIntentBuilder.putList("android.intent.extra.BCC", bccAddresses);
                    shareIntentBuilder.bccAddresses = null;
                }
                ArrayList<? extends Parcelable> streams = (ArrayList) shareIntentBuilder.streams;
                // Stream count picks the send action: two or more streams give SEND_MULTIPLE with
                // the whole list, exactly one gives SEND with item 0, and none or a null list
                // gives SEND with any stream extra removed and stream permissions cleared.
                if (streams != null && streams.size() > 1) {
                    ((Intent) shareIntentBuilder.intent).setAction("android.intent.action.SEND_MULTIPLE");
                    ((Intent) shareIntentBuilder.intent).putParcelableArrayListExtra("android.intent.extra.STREAM", (ArrayList) shareIntentBuilder.streams);
                    ShareIntentUtils.grantStreamPermissions((Intent) shareIntentBuilder.intent, (ArrayList) shareIntentBuilder.streams);
                } else {
                    ((Intent) shareIntentBuilder.intent).setAction("android.intent.action.SEND");
                    ArrayList<? extends Parcelable> singleStreams = (ArrayList) shareIntentBuilder.streams;
                    if (singleStreams == null || singleStreams.isEmpty()) {
                        ((Intent) shareIntentBuilder.intent).removeExtra("android.intent.extra.STREAM");
                        ShareIntentUtils.clearStreamPermissions((Intent) shareIntentBuilder.intent);
                    } else {
                        ((Intent) shareIntentBuilder.intent).putExtra("android.intent.extra.STREAM", (Parcelable) ((ArrayList) shareIntentBuilder.streams).get(0));
                        ShareIntentUtils.grantStreamPermissions((Intent) shareIntentBuilder.intent, (ArrayList) shareIntentBuilder.streams);
                    }
                }
                // The chooser is started through the builder's context captured above, not through
                // the run's own context field.
                builderContext.startActivity(Intent.createChooser((Intent) shareIntentBuilder.intent, (CharSequence) shareIntentBuilder.chooserTitle));
                return;
            default:
                int notifyState = StoriesListFragment.STATE_NONE;
                Intrinsics.checkNotNullParameter(host, "this$0");
                Intrinsics.checkNotNullParameter(context, "$c");
                // When the fragment has no view the Snackbar is skipped, but the state change at
                // the end still happens.
                View view = host.mView;
                if (view != null) {
                    View listView = view.findViewById(R.id.story_list_main);
                    // Starts empty so that a missing storeManager, session or resolved string
                    // still gives the Snackbar a non-null message.
                    String message = "";
                    AppSettings settings = host.storeManager;
                    if (settings != null) {
                        Context resolveContext = context;
                        StringResolver resolver = settings.session;
                        if (resolver != null) {
                            String resolvedMessage = resolver.resolve(resolveContext, "download_interrupted_msg");
                            if (resolvedMessage != null) {
                                message = resolvedMessage;
                            }
                        }
                    }
                    // Duration -1 is Snackbar.LENGTH_SHORT; the bar is anchored on the
                    // story_list_main view found inside the fragment's view.
                    Snackbar.make(listView, message, -1).show();
                }
                host.setState(3, null);
                return;
        }
    }
}
