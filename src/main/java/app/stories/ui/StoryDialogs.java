/*
 * Builds and shows the story list's dialogs: slow-data and no-memory notices, the confirmation for
 * downloading all stories, a purchase gate behind an arithmetic question, and the language picker.
 * One current AlertDialog is kept in the dialog field. Most show methods call dismissDialog first
 * and then store and show the new dialog, so a later dialog replaces an earlier one. Texts are
 * mostly resolved by key through AppSettings.instance.session against the fragment's context.
 * Button taps are routed through DialogButtonListener and related listeners, which receive this
 * object and an action code. Story counts and durations are read directly from the fragment's two
 * story maps.
 */
package app.stories.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.stories.StorySerializer;
import app.story.StoryItem;
import app.support.AppSettings;
import billing.BillingManager;
import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import language.StringResolver;

import com.mellelor.storiesforkids.rs.R;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

public final class StoryDialogs {
    /**
     * Captured once in the constructor, so the fragment must be attached when this object is
     * created.
     */
    public final Context context;
    public final StoriesListFragment fragment;
    /**
     * Picks which security question the purchase dialog shows.
     */
    public final Random random;

    /**
     * The single dialog being tracked; each show method replaces it and dismissDialog clears it.
     */
    public AlertDialog dialog;
    public CleanupResultNotifier cleanupNotifier;

    public StoryDialogs(StoriesListFragment stories) {
        fragment = stories;
        context = stories.getContext();
        random = new Random();
    }

    /**
     * Uses the default locale, so the decimal separator varies: 3.14159 gives 3.14 in an English
     * locale and 3,14 in a German one. Null is formatted as 0.0, giving 0.00 or 0,00.
     */
    public static String formatTwoDecimals(Float value) {
        return String.format(Locale.getDefault(), "%.2f", Float.valueOf(value != null ? value.floatValue() : 0.0F));
    }

    public final void showNoMemoryDialog() {
        // The previous dialog is dismissed here because showMessageDialog does not dismiss it on
        // its own.
        dismissDialog();
        StringResolver session = AppSettings.instance.session;
        Context context = this.context;
        String title = session.resolve(context, "dialog_no_memory_title");
        String message = AppSettings.instance.session.resolve(context, "dialog_no_memory_text");
        showMessageDialog(R.drawable.ic_warning, title, message);
    }

    /**
     * withTryAgain chooses between three buttons and a single OK button. The dialog is not
     * cancelable, so it closes only through a button.
     */
    public final void showSlowDataDialog(boolean withTryAgain) {
        dismissDialog();
        StringResolver session = AppSettings.instance.session;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.ic_warning);
        String resolve = session.resolve(context, "dialog_slow_data_title");
        builder.setTitle(resolve);
        String resolve2 = session.resolve(context, "dialog_slow_data_text");
        String message = resolve2;
        // Writes the message straight into the builder's AlertParams, the same field setMessage
        // fills.
        builder.P.mMessage = message;
        builder.setCancelable(false);
        if (withTryAgain) {
            String resolve3 = session.resolve(context, "dialog_close_app");
            // Action codes 3, 4 and 5 tell DialogButtonListener whether close app, try again or
            // close was pressed.
            int action = 3;
            DialogButtonListener listener = new DialogButtonListener(this, action);
            AlertController.AlertParams params = builder.P;
            params.mNeutralButtonText = resolve3;
            params.mNeutralButtonListener = listener;
            String resolve4 = session.resolve(context, "dialog_try_again");
            action = 4;
            DialogButtonListener listener2 = new DialogButtonListener(this, action);
            builder.setPositiveButton(resolve4, listener2);
            String resolve5 = session.resolve(context, "dialog_close");
            action = 5;
            DialogButtonListener listener3 = new DialogButtonListener(this, action);
            builder.setNegativeButton(resolve5, listener3);
        } else {
            String resolve6 = session.resolve(context, "dialog_ok");
            // Code 6 marks the plain OK of the variant without retry.
            int action2 = 6;
            DialogButtonListener listener4 = new DialogButtonListener(this, action2);
            builder.setPositiveButton(resolve6, listener4);
        }
        dialog = builder.create();
        dialog.show();
    }

    public final void showDownloadDialog() {
        dismissDialog();
        StorySerializer previewInstance = StorySerializer.getPreviewInstance();
        Context appContext = getAppContext();
        // When the device is not on Wi-Fi, a mobile-data warning is appended to the message built
        // below.
        boolean wifiConnected = previewInstance.isWifiConnected(appContext);
        StoriesListFragment stories = fragment;
        int storyCount = stories.storiesById.size();
        int secondaryCount = stories.secondaryStories.size();
        // Durations from both maps are summed and then truncated for the message. For example, 3
        // primary and 2 secondary stories totalling 12.7 give the format arguments 5, 12, 3 and 2.
        double totalDuration = 0.0;
        Iterator iterator = stories.storiesById.values().iterator();
        while (iterator.hasNext()) {
            StoryItem story = (StoryItem) iterator.next();
            double displayDuration = AppSettings.instance.getDisplayDuration(story);
            totalDuration += displayDuration;
        }
        Iterator iterator2 = stories.secondaryStories.values().iterator();
        while (iterator2.hasNext()) {
            StoryItem story2 = (StoryItem) iterator2.next();
            double displayDuration2 = AppSettings.instance.getDisplayDuration(story2);
            totalDuration += displayDuration2;
        }
        StringResolver session = AppSettings.instance.session;
        // Arguments are passed as total count, truncated duration, primary count, secondary count.
        String message = String.format(session.resolve(context, "dialog_download_stories_text"), new Object[]{Integer.valueOf(storyCount + secondaryCount), Integer.valueOf((int) totalDuration), Integer.valueOf(storyCount), Integer.valueOf(secondaryCount)});
        StringBuilder sb = new StringBuilder();
        StringBuilder append = sb.append(message);
        String warning = wifiConnected ? "" : session.resolve(context, "dialog_download_stories_text_data_warning");
        String text = append.append(warning).toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.ic_download);
        builder.setTitle(session.resolve(context, "dialog_download_stories_title"));
        AlertController.AlertParams params = builder.P;
        params.mMessage = text;
        builder.setCancelable(false);
        String no = session.resolve(context, "dialog_no");
        // No maps to action 9 and Yes to action 10 in DialogButtonListener.
        int action = 9;
        DialogButtonListener listener2 = new DialogButtonListener(this, action);
        builder.setNegativeButton(no, listener2);
        String yes = session.resolve(context, "dialog_yes");
        action = 10;
        DialogButtonListener listener = new DialogButtonListener(this, action);
        builder.setPositiveButton(yes, listener);
        this.dialog = builder.create();
        this.dialog.show();
    }

    public final void showPurchaseDialog(BillingManager billingManager) {
        dismissDialog();
        LayoutInflater inflater = getInflater();
        // getInflater returns null when the activity is gone or finishing. In that case no dialog
        // is shown, although the previous one has already been dismissed.
        if (inflater == null) {
            return;
        }
        View view = inflater.inflate(R.layout.dialog_purchase_all, getRootView2(), false);
        TextView question = (TextView) view.findViewById(R.id.purchase_security_question_question);
        EditText input = (EditText) view.findViewById(R.id.purchase_security_solution);
        // Ten digit keys plus a back key; this array order decides each button's index in buttons.
        int[] viewIds = {R.id.purchase_security_btn1, R.id.purchase_security_btn2, R.id.purchase_security_btn3, R.id.purchase_security_btn4, R.id.purchase_security_btn5, R.id.purchase_security_btn6, R.id.purchase_security_btn7, R.id.purchase_security_btn8, R.id.purchase_security_btn9, R.id.purchase_security_btn0, R.id.purchase_security_btnBack};
        View[] buttons = new View[viewIds.length];
        int[] iArr = viewIds;
        int length = viewIds.length;
        int index = 0;

        while (index < length) {
            int i = iArr[index];
            View button = view.findViewById(i);
            buttons[index] = button;
            // Each key gets its own TaggedClickListener of kind 0, bound to the answer field.
            TaggedClickListener onClickListener = new TaggedClickListener(0, input);
            button.setOnClickListener(onClickListener);
            ++index;
        }
        // Each entry must be "a,operator,b,answer" (ConfirmDeleteListener checks the fourth part).
        // For example, "7,+,5,12" shows "7 + 5 =". An empty array makes nextInt throw.
        String[] equations = context.getResources().getStringArray(R.array.security_math_questions);
        int numIndices = equations.length;
        // nextInt picks a uniform index from 0 to length minus 1.
        int index2 = random.nextInt(numIndices);
        String equation = equations[index2];
        // The whole split array, answer included, goes to the positive button's listener below;
        // only the first three parts are displayed.
        String[] parameters = equation.split(",");
        String a = parameters[0];
        String operator = parameters[1];
        String b = parameters[2];
        String s = String.format("%s %s %s =", Arrays.copyOf(new Object[]{a, operator, b}, 3));
        question.setText(s);
        StringResolver resolver = AppSettings.instance.session;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.P.mView = view;
        builder.setIcon(R.drawable.ic_lock_white);
        String title = resolver.resolve(context, "dialog_security_question_title");
        builder.setTitle(title);
        // Unlike the notices, this dialog can be cancelled with the back key.
        builder.setCancelable(true);
        String continueLabel = resolver.resolve(context, "dialog_security_question_continue");
        ConfirmDeleteListener btnListener = new ConfirmDeleteListener(this, parameters, input, billingManager);
        builder.setPositiveButton(continueLabel, btnListener);
        String cancel = resolver.resolve(context, "dialog_cancel");
        // Cancel reports action 2.
        DialogButtonListener cancelListener = new DialogButtonListener(this, 2);
        builder.setNegativeButton(cancel, cancelListener);
        this.dialog = builder.create();
        this.dialog.show();
    }

    public final void showLanguageDialog() {
        dismissDialog();
        // hasToken shapes the whole dialog. With a stored language it is cancelable and has title,
        // cancel, choose and cleanup buttons; without one the user can only confirm a choice.
        boolean hasToken = AppSettings.instance.hasToken();
        LayoutInflater inflater = getInflater();
        if (inflater == null) {
            return;
        }
        View dialogView = inflater.inflate(R.layout.dialog_select_language, getRootView2(), false);
        View rsView = dialogView.findViewById(R.id.select_language_rs);
        View hrView = dialogView.findViewById(R.id.select_language_hr);
        View ukView = dialogView.findViewById(R.id.select_language_uk);
        View naView = dialogView.findViewById(R.id.select_language_na);
        // One AtomicReference is shared by the four option listeners and the choose listener, so
        // tapping any option changes the value the choose button later reads. It starts with the
        // stored token, or null when none is stored.
        AtomicReference<String> selection = hasToken ? new AtomicReference(AppSettings.instance.getToken()) : new AtomicReference();
        // The last argument indexes the option in the order rs, hr, uk, na, matching the order of
        // the view arguments.
        rsView.setOnClickListener(new LanguageOptionListener(this, selection, rsView, hrView, ukView, naView, 0));
        hrView.setOnClickListener(new LanguageOptionListener(this, selection, rsView, hrView, ukView, naView, 1));
        ukView.setOnClickListener(new LanguageOptionListener(this, selection, rsView, hrView, ukView, naView, 2));
        naView.setOnClickListener(new LanguageOptionListener(this, selection, rsView, hrView, ukView, naView, 3));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.P.mView = dialogView;
        builder.setIcon(R.drawable.ic_language);
        builder.setCancelable(hasToken);
        if (!hasToken) {
            LanguageChooseListener listener = new LanguageChooseListener(this, selection, 0);
            AlertController.AlertParams params = builder.P;
            // Without a stored language the button label and the title come from app resources
            // instead of the session resolver.
            CharSequence text = params.mContext.getText(R.string.dialog_select_language_choose_na);
            params.mPositiveButtonText = text;
            // Mode 0 is used when no token is stored, and mode 1 below when one is.
            builder.P.mPositiveButtonListener = listener;
        }
        if (hasToken) {
            StringResolver session = AppSettings.instance.session;
            String title = session.resolve(context, "dialog_select_language_title");
            builder.setTitle(title);
            String cancel = session.resolve(context, "dialog_cancel");
            // Cancel is action 0 and the neutral cleanup button is action 1 for
            // DialogButtonListener.
            DialogButtonListener cancelListener = new DialogButtonListener(this, 0);
            builder.setNegativeButton(cancel, cancelListener);
            String choose = session.resolve(context, "dialog_select_language_choose");
            LanguageChooseListener chooseListener = new LanguageChooseListener(this, selection, 1);
            builder.setPositiveButton(choose, chooseListener);
            String cleanup = session.resolve(context, "dialog_select_language_cleanup");
            DialogButtonListener neutralListener = new DialogButtonListener(this, 1);
            AlertController.AlertParams params2 = builder.P;
            params2.mNeutralButtonText = cleanup;
            params2.mNeutralButtonListener = neutralListener;
            String token = AppSettings.instance.getToken();
            // Highlights the view matching the stored token; any other token leaves all four views
            // unselected.
            switch (token) {
                case "hr":
                    rsView.setSelected(false);
                    hrView.setSelected(true);
                    ukView.setSelected(false);
                    naView.setSelected(false);
                    break;
                case "na":
                    rsView.setSelected(false);
                    hrView.setSelected(false);
                    ukView.setSelected(false);
                    naView.setSelected(true);
                    break;
                case "rs":
                    rsView.setSelected(true);
                    hrView.setSelected(false);
                    ukView.setSelected(false);
                    naView.setSelected(false);
                    break;
                case "uk":
                    rsView.setSelected(false);
                    hrView.setSelected(false);
                    ukView.setSelected(true);
                    naView.setSelected(false);
                    break;
                default:
                    rsView.setSelected(false);
                    hrView.setSelected(false);
                    ukView.setSelected(false);
                    naView.setSelected(false);
                    break;
            }
        } else {
            AlertController.AlertParams paramsElse = builder.P;
            CharSequence title2 = paramsElse.mContext.getText(R.string.dialog_select_language_title);
            paramsElse.mTitle = title2;
        }

        dialog = builder.create();
        // The show listener is attached before show and receives hasToken.
        dialog.setOnShowListener(new LanguageDialogShowListener(this, hasToken));
        dialog.show();
    }

    /**
     * Does not dismiss the current dialog itself; callers such as showNoMemoryDialog do that
     * first. The single OK button reports action 8.
     */
    public final void showMessageDialog(int icon, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(icon);
        builder.setTitle(title);
        builder.P.mMessage = message;
        builder.setCancelable(false);
        String ok = AppSettings.instance.session.resolve(context, "dialog_ok");
        int action = 8;
        DialogButtonListener listener = new DialogButtonListener(this, action);
        builder.setPositiveButton(ok, listener);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Clears the field only when the dialog is showing. A dialog that was created but is hidden
     * keeps its reference until the next show method overwrites it.
     */
    public final void dismissDialog() {
        Dialog dialog2 = dialog;
        if (dialog2 != null && dialog2.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Returns null when the fragment has no activity or the activity is finishing, so callers can
     * skip building views.
     */
    public final LayoutInflater getInflater() {
        androidx.fragment.app.FragmentActivity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity.getLayoutInflater();
    }

    public final Context getAppContext() {
        androidx.fragment.app.Fragment fragment = this.fragment;
        // requireActivity throws IllegalStateException when the fragment is detached.
        return fragment.requireActivity().getApplicationContext();
    }

    /**
     * Needs an attached activity; callers use it only after getInflater has returned non-null. The
     * root view serves only as the parent for layout parameters, because attachToRoot is false.
     */
    public final ViewGroup getRootView2() {
        androidx.fragment.app.Fragment fragment = this.fragment;
        View decorView = fragment.getActivity().getWindow().getDecorView();
        return (ViewGroup) decorView.getRootView();
    }
}
