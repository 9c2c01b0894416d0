/*
 * Handles a tap on a story cover in one of three ways. If language access is not enabled and the
 * story is not pinned, a snackbar offers buying everything at the stored price. If the story is
 * locked, a download confirmation for that one story is shown through the fragment's StoryDialogs.
 * Otherwise the story is opened: a background step is queued, the page-flip sound plays, the badge
 * is hidden and a DispatchRunnable is posted to the adapter's handler. Pending handler callbacks
 * are cancelled first, so after quick successive taps only the latest delayed action survives.
 */
package app.stories.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.story.ProductDetailsData;
import app.story.StoryItem;
import app.stories.StorySerializer;
import app.support.AppSettings;
import app.support.SoundEffects;
import app.support.ThreadUtils;
import androidx.appcompat.app.AlertDialog;
import app.dispatch.DispatchRunnable;
import language.StringResolver;

import com.mellelor.storiesforkids.rs.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public final class StoryItemClickListener implements View.OnClickListener {
    public final StoryListAdapter adapter;
    public final StoryItem story;
    /**
     * This is the adapter's position in its repeated range, not the index in the story list.
     */
    public final int position;
    public final StoryViewHolder holder;

    public StoryItemClickListener(StoryListAdapter adapter, StoryItem story, int position, StoryViewHolder storyViewHolder) {
        this.adapter = adapter;
        this.story = story;
        this.position = position;
        holder = storyViewHolder;
    }

    @Override
    public final void onClick(View view) {
        // A null token removes every pending callback and message on the adapter's shared handler,
        // including a delayed open from an earlier tap.
        adapter.handler.removeCallbacksAndMessages((Object) null);
        boolean languageEnabled = AppSettings.instance.isLanguageEnabled();
        boolean z = true;
        // Access is granted when the language is enabled or the story is pinned; only when both
        // are false does the purchase snackbar appear.
        if (!languageEnabled && !story.pinned) {
            z = false;
        }
        StoriesListFragment fragment = adapter.fragment;
        if (!z) {
            Log.d("StoriesListAdapter", "Stories not purchased");
            // Each nested check below silently skips the snackbar when the view, context, settings
            // or resolver is missing.
            if (fragment.mView != null && fragment.getContext() != null) {
                AppSettings appSettings = fragment.storeManager;
                if (appSettings != null) {
                    StringResolver sessionStringResolver = appSettings.session;
                    if (sessionStringResolver != null) {
                        Context applicationContext2 = fragment.getContext();
                        if (applicationContext2 != null) {
                            String messageFormat = sessionStringResolver.resolve(applicationContext2, "snack_msg_free_version");
                            Object[] objArr = new Object[1];
                            AppSettings appSettings2 = fragment.storeManager;
                            String price = null;

                            if (appSettings2 != null) {
                                // Looks up product details saved for the current language; when
                                // there are none, a fixed price text is used.
                                ProductDetailsData productDetailsData = (ProductDetailsData) appSettings2.savedPreferences.get(appSettings2.language);
                                if (productDetailsData != null) {
                                    price = productDetailsData.price;
                                } else {
                                    price = "EUR 4.59";
                                }
                            }
                            objArr[0] = price;
                            // The resolved message format takes exactly one argument, the price.
                            String message = String.format(messageFormat, Arrays.copyOf(objArr, 1));
                            // Length 0 is Snackbar.LENGTH_LONG; the field write below replaces it
                            // with 7000 ms.
                            Snackbar snackbar = Snackbar.make(fragment.requireView().findViewById(R.id.story_list_main), message, 0);
                            snackbar.duration = 7000;
                            String actionLabel = sessionStringResolver.resolve(applicationContext2, "snack_action_buy_all");
                            ClickHandler clickListener = new ClickHandler(applicationContext2, 0, fragment);
                            Snackbar.SnackbarLayout container = snackbar.view;
                            // The action button is set up by hand on the content layout. The outer
                            // ClickHandler of kind 1 holds the snackbar and wraps the kind 0
                            // handler that holds the context and fragment.
                            Button actionButton = ((SnackbarContentLayout) container.getChildAt(0)).getActionView();
                            // An empty label hides the action button and removes its listener.
                            if (!TextUtils.isEmpty(actionLabel)) {
                                snackbar.hasAction = true;
                                actionButton.setVisibility(View.VISIBLE);
                                actionButton.setText(actionLabel);
                                ClickHandler clickHandler = new ClickHandler(snackbar, 1, clickListener);
                                actionButton.setOnClickListener(clickHandler);
                            } else {
                                actionButton.setVisibility(View.GONE);
                                actionButton.setOnClickListener((View.OnClickListener) null);
                                snackbar.hasAction = false;
                            }
                            TextView messageView = (TextView) container.findViewById(R.id.snackbar_text);
                            if (messageView != null) {
                                messageView.setMaxLines(4);
                                // Allows up to four lines of text; -1 is opaque white.
                                messageView.setTextColor(-1);
                            }
                            snackbar.show();
                        }
                    }
                }
            }
        } else if (story.locked) {
            Log.d("StoriesListAdapter", "Story is preview. Download?");
            StoryDialogs storyDialogs = fragment.getDialogHelper();
            storyDialogs.dismissDialog();
            StorySerializer previewInstance = StorySerializer.getPreviewInstance();
            Context appContext = storyDialogs.getAppContext();
            boolean isNetworkAvailable = previewInstance.isNetworkAvailable(appContext);
            // Only stories present in the secondary map can be offered for download; for any other
            // locked story the tap does nothing.
            boolean contains = storyDialogs.fragment.secondaryStories.containsKey(story.id);
            if (!contains) {
                return;
            }
            // Without a network connection, the slow-data notice with a single OK button replaces
            // the confirmation.
            if (!isNetworkAvailable) {
                storyDialogs.showSlowDataDialog(false);
                return;
            }

            StoryItem parcelableExtra = (StoryItem) storyDialogs.fragment.secondaryStories.get(story.getId());
            StorySerializer previewInstance2 = StorySerializer.getPreviewInstance();
            Context appContext2 = storyDialogs.getAppContext();
            boolean isWifiConnected = previewInstance2.isWifiConnected(appContext2);

            double displayDuration;
            // The duration comes from the map entry and defaults to 3.0 when the entry is null. It
            // is truncated in the message, so 4.8 shows as 4.
            if (parcelableExtra != null) {
                displayDuration = parcelableExtra.duration;
            } else {
                displayDuration = 3.0;
            }
            StringResolver session = AppSettings.instance.session;
            String resolve = session.resolve(storyDialogs.context, "dialog_download_story_text");
            String format = String.format(resolve, new Object[]{story.title, Integer.valueOf((int) displayDuration)});

            StringBuilder sb = new StringBuilder();
            StringBuilder append = sb.append(format);
            String str = isWifiConnected ? "" : session.resolve(storyDialogs.context, "dialog_download_stories_text_data_warning");
            String builder = append.append(str).toString();
            AlertDialog.Builder builder2 = new AlertDialog.Builder(storyDialogs.context);
            builder2.setIcon(R.drawable.ic_download);
            builder2.setTitle(session.resolve(storyDialogs.context, "dialog_download_story_title"));
            builder2.P.mMessage = builder;
            builder2.setCancelable(false);
            String resolve2 = session.resolve(storyDialogs.context, "dialog_no");
            // No reports action 11; Yes hands the map entry and the adapter position to
            // DownloadConfirmListener.
            DialogButtonListener dialogButtonListener = new DialogButtonListener(storyDialogs, 11);
            builder2.setNegativeButton(resolve2, dialogButtonListener);
            String resolve3 = session.resolve(storyDialogs.context, "dialog_yes");
            DownloadConfirmListener downloadConfirmListener = new DownloadConfirmListener(storyDialogs, parcelableExtra, position);
            builder2.setPositiveButton(resolve3, downloadConfirmListener);

            // Stored in the shared dialog field so that a later dismissDialog can close it.
            storyDialogs.dialog = builder2.create();
            AlertDialog alertDialog = storyDialogs.dialog;
            alertDialog.show();
        } else {
            AppSettings instance2 = AppSettings.instance;
            Context context = adapter.activity;
            Context applicationContext3 = context.getApplicationContext();
            WeakReference contextRef = new WeakReference<>(applicationContext3);
            // The kind 4 step runs on the background executor and holds the application context
            // only through a weak reference.
            app.dispatch.AppStepRunnable timerRunnable = new app.dispatch.AppStepRunnable(instance2, contextRef, story, 4);
            ThreadUtils.backgroundExecutor.execute(timerRunnable);
            SoundEffects.playPageFlipIfEnabled(context.getApplicationContext());
            holder.newBadge.setVisibility(View.GONE);
            DispatchRunnable scrollRunnable = new DispatchRunnable(adapter, 8, story);
            // This 300 ms post can be cancelled: the next tap removes it through
            // removeCallbacksAndMessages above.
            adapter.handler.postDelayed(scrollRunnable, 300L);
        }
    }

}
