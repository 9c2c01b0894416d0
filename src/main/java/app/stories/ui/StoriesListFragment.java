/*
 * Drives the story list screen through a numbered state machine in setState: loading the list on a
 * background task, showing it, downloading every story or a single one, and reporting a failed
 * download. onViewCreated binds views and click listeners, creates a BillingManager, moves to
 * state 2 and starts AppSettings. bindTexts clears everything and enters state 3, which loads the
 * list; onStoriesLoaded then fills the adapter. showStories, accepted only in state 4, rebuilds
 * two id-keyed maps and picks the empty view, buttons and dialog to show. The state, the two story
 * maps, downloadProgressMap and pendingPosition are shared across these methods, and the lifecycle
 * callbacks schedule, cancel and end the billing manager's work.
 */
package app.stories.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import billing.BillingCallback;
import billing.BillingManager;
import billing.PurchaseProcessor;
import com.mellelor.storiesforkids.data.remote.DownloadService;
import com.mellelor.storiesforkids.rs.R;
import com.mellelor.storiesforkids.ui.MainActivity;
import download.DownloadManager;
import language.StringResolver;
import story.StoryFragment;
import app.storage.CacheClearTask;
import app.storage.CompletedStoriesHost;
import app.storage.ListLoaderHost;
import app.storage.LocalFiles;
import app.storage.PageHost;
import app.storage.ScrollHost;
import app.storage.StoriesTask;
import app.storage.StoryListHost;
import app.storage.StoryPageHost;
import app.stories.StorySerializer;
import app.story.StoryItem;
import app.support.AppSettings;
import app.support.CompletionListener;
import app.support.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * The fragment registers itself as the billing manager's listener and is handed to the adapter,
 * the scroll listener and background tasks. Those tasks hold it only through weak references, so
 * they never keep a destroyed fragment alive.
 */
public final class StoriesListFragment extends androidx.fragment.app.Fragment implements BillingCallback, CompletionListener, StoryListHost, PageHost, StoryPageHost, StoriesLifecycle, ScrollHost, ListLoaderHost, CompletedStoriesHost {
    /**
     * Assigned 0 in the static block. The state field starts at 1, so it never equals this
     * constant at creation.
     */
    public static final int STATE_NONE;
    public AppSettings storeManager;
    /**
     * The Handler is created on first use through getMainHandler. Every delayed action in this
     * fragment is posted through this one handler.
     */
    public final kotlin.Lazy mainHandler = kotlin.LazyKt.lazy(MainHandlerSupplier.INSTANCE::get);
    public BillingManager billingManager;
    /**
     * Counts consecutive showStories calls that found no stories and no list items while the
     * network was up. Any other outcome resets it to 0. Values 1 to 3 schedule a retry, and a
     * higher value recreates the activity.
     */
    public int retryCount;
    /**
     * Starts at 1. Because setState returns early on an unchanged value, calling setState(1)
     * before any other transition does nothing.
     */
    public int state = 1;
    /**
     * -1 means no position. resetState maps it through the adapter, and bindTexts sets it back to
     * -1 before loading.
     */
    public int pendingPosition = -1;
    public final kotlin.Lazy dialogHelper = kotlin.LazyKt.lazy(new AppSupplier(this, 1)::get);
    /**
     * Maps story id to a progress value. It is cleared on reset and on entering states 5 and 6,
     * then seeded with 0 for each story being downloaded.
     */
    public final HashMap downloadProgressMap = new HashMap();
    public final kotlin.Lazy pendingCallback = kotlin.LazyKt.lazy(new AppSupplier(this, 0)::get);
    /**
     * Primary stories keyed by id, in insertion order. A duplicate id replaces the stored item but
     * keeps the position of the first insertion.
     */
    public final LinkedHashMap storiesById = new LinkedHashMap();
    /**
     * Secondary stories, kept the same way as storiesById. Both maps together decide whether
     * stories are available.
     */
    public final LinkedHashMap secondaryStories = new LinkedHashMap();
    public RecyclerView storyList;
    public GridLayoutManager layoutManager;
    public StoryListAdapter storyAdapter;
    public View loadingView;
    public TextView loadingProgress;
    public View downloadView;
    public TextView downloadProgress;
    public TextView storyTitle;
    public View downloadNewButton;
    public View shareButton;
    public View purchaseButton;
    public TextView languageButton;
    public View emptyDownloadNew;
    public View emptyNoDownload;
    /**
     * Five listeners share one class and differ by index. newStoriesListener is attached to both
     * the header button and the empty-state view.
     */
    public final ActionClickListener newStoriesListener = new ActionClickListener(this, 0);
    public final ActionClickListener shareListener = new ActionClickListener(this, 1);
    public final ActionClickListener purchaseListener = new ActionClickListener(this, 2);
    public final ActionClickListener stopDownloadListener = new ActionClickListener(this, 3);
    public final ActionClickListener languageListener = new ActionClickListener(this, 4);

    @Override
    public final void onResume() {
        // mCalled is set as the base implementation would set it, because the fragment manager
        // checks this flag after each lifecycle callback.
        mCalled = true;
        BillingManager manager = billingManager;
        if (manager != null) {
            Log.d("BillingManager", "on resume - schedule query for purchases");
            ((Handler) manager.purchaseList.getValue()).removeCallbacks((Runnable) manager.productDetailsLoader.getValue());
            ((Handler) manager.purchaseList.getValue()).postDelayed((Runnable) manager.productDetailsLoader.getValue(), 1000L);
        }
    }

    @Override
    public final void onViewCreated(View view) {
        // Any lookup can return null if the layout lacks the id, so every later use of these
        // fields is null-checked.
        loadingView = view.findViewById(R.id.story_list_loading);
        loadingProgress = view.findViewById(R.id.story_list_loading_progress);
        downloadView = view.findViewById(R.id.story_list_download_view);
        downloadProgress = view.findViewById(R.id.story_list_download_progress);
        storyList = view.findViewById(R.id.story_list_view);
        storyTitle = view.findViewById(R.id.story_list_story_title);
        downloadNewButton = view.findViewById(R.id.story_list_download_new);
        shareButton = view.findViewById(R.id.story_list_share);
        purchaseButton = view.findViewById(R.id.story_list_download_purchase);
        languageButton = view.findViewById(R.id.story_list_language);
        emptyDownloadNew = view.findViewById(R.id.story_list_empty_download_new);
        emptyNoDownload = view.findViewById(R.id.story_list_empty_no_download);
        // The stop button is wired without a null check, so the layout must contain this id or
        // this line throws.
        view.findViewById(R.id.story_list_download_stop).setOnClickListener(stopDownloadListener);
        View view2 = downloadNewButton;
        if (view2 != null) {
            view2.setOnClickListener(newStoriesListener);
        }
        View view3 = shareButton;
        if (view3 != null) {
            view3.setOnClickListener(shareListener);
        }
        View view4 = purchaseButton;
        if (view4 != null) {
            view4.setOnClickListener(purchaseListener);
        }
        View view5 = languageButton;
        if (view5 != null) {
            view5.setOnClickListener(languageListener);
        }
        View view6 = emptyDownloadNew;
        if (view6 != null) {
            view6.setOnClickListener(newStoriesListener);
        }
        getContext();
        this.layoutManager = new GridLayoutManager(1, 0);
        RecyclerView recyclerView = storyList;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
        }
        // The adapter receives the fragment as its host. It is stored before being set on the
        // list, so later methods can read its items even when storyList is null.
        StoryListAdapter adapter = new StoryListAdapter(this);
        this.storyAdapter = adapter;
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new StoryScrollListener(this));
        }
        // A new manager is created for every view creation. Its activity and listener are set here
        // before first use, and onDestroy clears them again.
        BillingManager billingManager = new BillingManager();
        this.billingManager = billingManager;
        androidx.fragment.app.FragmentActivity billingActivity = requireActivity();
        billingManager.activity = billingActivity;
        billingManager.listener = this;
        // Moving from the initial state 1 to 2 hides the shared views and, through the default
        // branch, disables downloads. This only takes effect while an activity is attached.
        setState(2, null);
        // This fragment is passed as the completion callback, so AppSettings can report back to it
        // once initialisation finishes.
        AppSettings.init(view.getContext(), this);
        // DelayedAction with index 0 runs one second after the view is set up, on the main
        // handler.
        getMainHandler().postDelayed(new DelayedAction(this, 0), 1000L);
    }

    public final StoryDialogs getDialogHelper() {
        return (StoryDialogs) dialogHelper.getValue();
    }

    public final Handler getMainHandler() {
        return (Handler) mainHandler.getValue();
    }

    /**
     * Any open dialog is dismissed first, so only the error dialog remains. The error code is
     * formatted into the localized text, which therefore needs exactly one placeholder for it.
     */
    public final void showPurchaseError(int errorCode) {
        StoryDialogs helper = getDialogHelper();
        helper.dismissDialog();
        String format = String.format(AppSettings.instance.session.resolve(helper.context, "dialog_purchase_error_text"), Arrays.copyOf(new Object[]{Integer.valueOf(errorCode)}, 1));
        helper.showMessageDialog(R.drawable.ic_warning, AppSettings.instance.session.resolve(helper.context, "dialog_purchase_error_title"), format);
    }

    /**
     * Does nothing until bindTexts has stored the settings in storeManager.
     */
    public final void applyPurchases(Set purchasesSet) {
        AppSettings settings = storeManager;
        if (settings != null) {
            Context context = getActivity();
            // Falls back to null when the fragment is detached. The weak reference below then
            // wraps null.
            Context context2 = context != null ? context.getApplicationContext() : null;
            HashMap languages = settings.enabledLanguages;
            boolean currentLanguageChanged = false;
            // Only languages already in the map are updated; codes in purchasesSet with no entry
            // are ignored. put on an existing key changes no structure, so updating while
            // iterating is allowed.
            for (Map.Entry entry : (Set<Map.Entry>) languages.entrySet()) {
                String language = (String) entry.getKey();
                Boolean value = (Boolean) entry.getValue();
                boolean newState = purchasesSet.contains(language);
                languages.put(language, Boolean.valueOf(newState));
                LocalFiles fileManager = LocalFiles.getInstance();
                // The weak reference means the background task does not keep the application
                // context reachable.
                WeakReference appContext = new WeakReference(context2);
                // One PurchaseProcessor is queued per language on every call, even when its flag
                // did not change.
                ThreadUtils.backgroundExecutor.execute(new PurchaseProcessor(fileManager, appContext, language, newState));
                // The old flag is unboxed here, so each map entry needs a non-null value. For
                // example, if the current language was false and now appears in purchasesSet, it
                // becomes true and counts as a change.
                if (value.booleanValue() != newState && TextUtils.equals(language, settings.language)) {
                    currentLanguageChanged = true;
                }
            }
            // Only a change to the current language matters. In that case, and if a token exists,
            // DelayedAction 3 runs 500 ms later.
            if (currentLanguageChanged && settings.hasToken()) {
                getMainHandler().postDelayed(new DelayedAction(this, 3), 500L);
            }
        }
    }

    public final void bindTexts() {
        StringResolver session;
        // Skips all work while detached or while the activity is finishing.
        if (getActivity() != null) {
            androidx.fragment.app.FragmentActivity context = getActivity();
            if (context == null || !context.isFinishing()) {
                AppSettings settings = AppSettings.instance;
                this.storeManager = settings;
                // Without settings or a token, only the language dialog is shown, and state and
                // texts are left as they are.
                if (settings == null || !settings.hasToken()) {
                    getDialogHelper().showLanguageDialog();
                    return;
                }
                // Resetting first clears the list and sets state 1. This makes the setState(3) at
                // the end a real change even when the state was already 3, so a new load starts.
                resetState();
                AppSettings appSettings = storeManager;
                // When no session exists, every text update is skipped, but the state still moves
                // to 3 below.
                if (appSettings != null && (session = appSettings.session) != null) {
                    Context strings = getContext();
                    if (strings != null) {
                        // mView is read again before each lookup, and any missing view is skipped.
                        View view = mView;
                        if (view != null) {
                            ImageView headerTitle = view.findViewById(R.id.story_list_title);
                            if (headerTitle != null) {
                                headerTitle.setImageResource(session.titleImageRes);
                            }
                        }
                        View view2 = mView;
                        TextView progressTitle = view2 != null ? (TextView) view2.findViewById(R.id.story_list_download_progress_title) : null;
                        if (progressTitle != null) {
                            progressTitle.setText(session.resolve(strings, "msg_download_in_progress"));
                        }
                        View view3 = mView;
                        TextView button = view3 != null ? (TextView) view3.findViewById(R.id.story_list_download_new) : null;
                        if (button != null) {
                            button.setText(session.resolve(strings, "btn_new_stories_available_4_download"));
                        }
                        View view4 = mView;
                        TextView shareText = view4 != null ? (TextView) view4.findViewById(R.id.story_list_share) : null;
                        if (shareText != null) {
                            shareText.setText(session.resolve(strings, "btn_share_app"));
                        }
                        View view5 = mView;
                        TextView button2 = view5 != null ? (TextView) view5.findViewById(R.id.story_list_download_purchase) : null;
                        if (button2 != null) {
                            button2.setText(session.resolve(strings, "btn_unlock_all"));
                        }
                        View view6 = mView;
                        TextView stopText = view6 != null ? (TextView) view6.findViewById(R.id.story_list_download_stop) : null;
                        if (stopText != null) {
                            stopText.setText(session.resolve(strings, "btn_stop_download"));
                        }
                        View view7 = mView;
                        TextView versionText = view7 != null ? (TextView) view7.findViewById(R.id.story_list_version_info) : null;
                        if (versionText != null) {
                            String versionNumber = session.resolve(strings, "version_number");
                            // A fixed version value is formatted into the localized pattern, which
                            // must hold one string placeholder.
                            String format = String.format(versionNumber, Arrays.copyOf(new Object[]{"1.3.9"}, 1));
                            versionText.setText(format);
                        }
                        View view8 = mView;
                        TextView emptyDownloadText = view8 != null ? (TextView) view8.findViewById(R.id.story_list_empty_download_new_text) : null;
                        if (emptyDownloadText != null) {
                            emptyDownloadText.setText(session.resolve(strings, "download_stories"));
                        }
                        TextView languageBtn = languageButton;
                        if (languageBtn != null) {
                            languageBtn.setText(session.resolve(strings, "dialog_select_language_title"));
                            languageBtn.setCompoundDrawablesWithIntrinsicBounds(0, session.iconRes, 0, 0);
                        }
                    }
                }
                // Clears the position that resetState just mapped, then enters state 3. That state
                // shows the loading view and starts StoriesTask.
                pendingPosition = -1;
                setState(3, null);
            }
        }
    }

    public final void onStoriesLoaded(List stories) {
        // Results are accepted only while loading. A task that finishes after a reset or another
        // transition is ignored.
        if (state != 3) {
            return;
        }
        StoryListAdapter adapter = storyAdapter;
        if (adapter == null) {
            return;
        }
        // Replaces the adapter's content in place. The button label is resolved again on each
        // load, and notifyChanged redraws every row.
        adapter.stories.clear();
        adapter.stories.addAll(stories);
        adapter.label = AppSettings.instance.session.resolve(adapter.activity, "btn_new_book");
        adapter.mObservable.notifyChanged();
        setProgress(100);
        // AppStepRunnable with step 3 runs 200 ms after the list is filled, and receives both the
        // adapter and the stories.
        getMainHandler().postDelayed(new app.dispatch.AppStepRunnable(this, adapter, stories, 3), 200L);
    }

    public final void setProgress(int percent) {
        TextView progress = loadingProgress;
        if (progress != null) {
            // Negative values clear the text. For example, 42 becomes "42%".
            progress.setText(percent >= 0 ? percent + "%" : "");
        }
    }

    public final void showStories(List primary, List secondary, boolean listLoaded, boolean hasStories) {
        if (getActivity() != null) {
            androidx.fragment.app.FragmentActivity host = getActivity();
            // Results are used only in state 4; in any other state they are dropped.
            if ((host == null || !host.isFinishing()) && state == 4) {
                // Both maps are rebuilt from scratch each call. A null list leaves its map empty.
                storiesById.clear();
                secondaryStories.clear();
                if (primary != null) {
                    Iterator iterator = primary.iterator();
                    while (iterator.hasNext()) {
                        StoryItem next = (StoryItem) iterator.next();
                        storiesById.put(next.getId(), next);
                    }
                }
                if (secondary != null) {
                    Iterator iterator2 = secondary.iterator();
                    while (iterator2.hasNext()) {
                        StoryItem next2 = (StoryItem) iterator2.next();
                        secondaryStories.put(next2.getId(), next2);
                    }
                }
                StoryListAdapter adapter = storyAdapter;
                boolean hasItems;
                // hasItems reflects what the adapter shows, while hasStories2 reflects the maps.
                // hasStories2 is separate from the hasStories parameter, which is only read near
                // the end.
                if (adapter != null && adapter.getItemCount() > 0) {
                    hasItems = true;
                } else {
                    hasItems = false;
                }
                boolean hasStories2 = true;
                if (storiesById.isEmpty() && secondaryStories.isEmpty()) {
                    hasStories2 = false;
                }
                StorySerializer.getPreviewInstance();
                Context context = getActivity();
                // canRefresh is true when StorySerializer reports the network available for the
                // application context.
                boolean canRefresh = StorySerializer.isNetworkAvailable(context != null ? context.getApplicationContext() : null);
                View storyList2 = storyList;
                if (storyList2 != null) {
                    storyList2.setVisibility(hasItems ? View.VISIBLE : View.GONE);
                }
                View emptyNew = emptyDownloadNew;
                if (emptyNew != null) {
                    emptyNew.setVisibility(!hasItems && hasStories2 ? View.VISIBLE : View.GONE);
                }
                View emptyNoContent = emptyNoDownload;
                if (emptyNoContent != null) {
                    emptyNoContent.setVisibility(!hasItems && !hasStories2 ? View.VISIBLE : View.GONE);
                }
                View actionDownload = downloadNewButton;
                if (actionDownload != null) {
                    // The download button and the share button swap places: available stories show
                    // the download button, otherwise the share button. INVISIBLE keeps their
                    // layout space.
                    actionDownload.setVisibility(hasStories2 ? View.VISIBLE : View.INVISIBLE);
                }
                View actionShare = shareButton;
                if (actionShare != null) {
                    actionShare.setVisibility(hasStories2 ? View.INVISIBLE : View.VISIBLE);
                }
                getDialogHelper().dismissDialog();
                // For example, the first empty call while online sets retryCount to 1, and any
                // call that finds stories or items resets it to 0.
                if (!hasStories2 && canRefresh && !hasItems) {
                    retryCount++;
                } else {
                    retryCount = 0;
                }
                // Offline with no stories and no items, the slow-data dialog is shown with true
                // and nothing else happens.
                if (!hasStories2 && !canRefresh && !hasItems) {
                    getDialogHelper().showSlowDataDialog(true);
                    return;
                }
                // No stories available but items already shown means there is nothing to offer, so
                // no dialog appears.
                if (!hasStories2 && hasItems) {
                    return;
                }
                if (!hasStories2 && canRefresh && !hasItems) {
                    // Nothing came back although the network is up: retry a few times, then restart the activity
                    int i = retryCount;
                    // Calls 1 to 3 each post DelayedAction 2 after 300 ms. The fourth consecutive
                    // empty call recreates the activity.
                    if (i >= 1 && i < 4) {
                        getMainHandler().postDelayed(new DelayedAction(this, 2), 300L);
                        return;
                    }
                    androidx.fragment.app.FragmentActivity context2 = getActivity();
                    if (context2 != null) {
                        context2.recreate();
                    }
                    return;
                }
                androidx.fragment.app.FragmentActivity activity = getActivity();
                androidx.fragment.app.FragmentActivity mainActivity = activity instanceof MainActivity ? activity : null;
                if (mainActivity != null) {
                    // If any StoryFragment is present, no dialog is shown over it.
                    for (Object f : mainActivity.mFragments.getSupportFragmentManager().mFragmentStore.getFragments()) {
                        if (f instanceof StoryFragment) {
                            return;
                        }
                    }
                }
                // Only cases with at least one available story reach this point. With the network
                // up, the result is showDownloadDialog when listLoaded is set, otherwise
                // showNoMemoryDialog. Offline with nothing local, it calls showSlowDataDialog(false).
                // Offline with local items, it calls it only if the hasStories argument is
                // set.
                if (!hasStories2 || canRefresh || hasItems) {
                    if (!hasStories2 || canRefresh || !hasItems) {
                        // Online with no local items, the download dialog appears when listLoaded
                        // is true; otherwise control falls through to showNoMemoryDialog.
                        if (hasStories2 && canRefresh && !hasItems) {
                            if (listLoaded) {
                                getDialogHelper().showDownloadDialog();
                                return;
                            }
                        } else {
                            if (!hasStories2 || !canRefresh || !hasItems) {
                                return;
                            }
                            if (listLoaded) {
                                getDialogHelper().showDownloadDialog();
                                return;
                            }
                        }
                        getDialogHelper().showNoMemoryDialog();
                        return;
                    }
                    if (!hasStories) {
                        return;
                    }
                }
                getDialogHelper().showSlowDataDialog(false);
            }
        }
    }

    public final void resetState() {
        // State 1 hides the shared views through setState's common path.
        setState(1, null);
        LocalFiles.getInstance().enabled = false;
        StoryListAdapter positionAdapter = storyAdapter;
        // The position is mapped while the adapter still holds its items, before they are cleared
        // below.
        pendingPosition = positionAdapter != null ? positionAdapter.getRealPosition(pendingPosition) : pendingPosition;
        storiesById.clear();
        secondaryStories.clear();
        downloadProgressMap.clear();
        StoryListAdapter adapter = storyAdapter;
        if (adapter != null) {
            adapter.stories.clear();
            adapter.mObservable.notifyChanged();
        }
    }

    public final void setState(int newState, Map data) {
        // Repeating the current state is a no-op, so the views and tasks of a state are set up
        // only once per entry.
        if (state == newState) {
            return;
        }
        // Without an activity or application context, the state field is left unchanged. A later
        // call with the same value then still runs.
        Context ctx = getActivity();
        if (ctx != null) {
            Context context = ctx.getApplicationContext();
            if (context == null) {
                return;
            }
            int lastState = state;
            Log.d("StoriesListActivity", "setState - new:" + app.text.StringHelpers.stateName(newState) + " old:" + app.text.StringHelpers.stateName(lastState));
            this.state = newState;
            // Every transition first hides the shared views and clears the title. Each case then
            // shows only what it needs.
            View view = loadingView;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            View view2 = downloadView;
            if (view2 != null) {
                view2.setVisibility(View.GONE);
            }
            View view3 = storyList;
            if (view3 != null) {
                view3.setVisibility(View.GONE);
            }
            View view4 = downloadNewButton;
            if (view4 != null) {
                view4.setVisibility(View.GONE);
            }
            View view5 = shareButton;
            if (view5 != null) {
                view5.setVisibility(View.GONE);
            }
            View view6 = purchaseButton;
            if (view6 != null) {
                view6.setVisibility(View.GONE);
            }
            View view7 = languageButton;
            if (view7 != null) {
                view7.setVisibility(View.GONE);
            }
            TextView textView = storyTitle;
            if (textView != null) {
                textView.setText("");
            }
            View view8 = emptyDownloadNew;
            if (view8 != null) {
                view8.setVisibility(View.GONE);
            }
            switch (newState) {
                case 3:
                    // loading the story list
                    View view9 = loadingView;
                    if (view9 != null) {
                        view9.setVisibility(View.VISIBLE);
                    }
                    TextView textView2 = loadingProgress;
                    if (textView2 != null) {
                        textView2.setText("0%");
                    }
                    // Loading turns downloads off and enables LocalFiles, then runs StoriesTask in
                    // the background. The task holds the context and this fragment weakly.
                    DownloadService.downloadsEnabled = false;
                    LocalFiles localFiles = LocalFiles.getInstance();
                    localFiles.enabled = true;
                    WeakReference appContext = new WeakReference(context);
                    WeakReference listener = new WeakReference(this);
                    ThreadUtils.backgroundExecutor.execute(new StoriesTask(localFiles, appContext, listener, 1));
                    return;
                case 4:
                    // showing the story list
                    StoryListAdapter adapter = storyAdapter;
                    // The list counts as empty only when an adapter exists and has no items. A
                    // null adapter takes the branch that shows storyList.
                    boolean z = adapter != null && adapter.getItemCount() == 0;
                    boolean hasStories = !storiesById.isEmpty() || !secondaryStories.isEmpty();
                    if (!z) {
                        View view10 = storyList;
                        if (view10 != null) {
                            view10.setVisibility(View.VISIBLE);
                        }
                    } else if (hasStories) {
                        View emptyNew = emptyDownloadNew;
                        if (emptyNew != null) {
                            emptyNew.setVisibility(View.VISIBLE);
                        }
                    } else {
                        View emptyNoContent = emptyNoDownload;
                        if (emptyNoContent != null) {
                            emptyNoContent.setVisibility(View.VISIBLE);
                        }
                    }
                    View actionDownload = downloadNewButton;
                    if (actionDownload != null) {
                        actionDownload.setVisibility(hasStories ? View.VISIBLE : View.INVISIBLE);
                    }
                    View actionShare = shareButton;
                    if (actionShare != null) {
                        actionShare.setVisibility(hasStories ? View.INVISIBLE : View.VISIBLE);
                    }
                    View actionPurchase = purchaseButton;
                    if (actionPurchase != null) {
                        AppSettings appSettings = storeManager;
                        // 0 is View.VISIBLE and 8 is View.GONE. The purchase button shows when
                        // settings are missing or the current language is not enabled.
                        actionPurchase.setVisibility(appSettings == null || !appSettings.isLanguageEnabled() ? 0 : 8);
                    }
                    View actionLanguage = languageButton;
                    if (actionLanguage != null) {
                        actionLanguage.setVisibility(View.VISIBLE);
                    }
                    DownloadService.downloadsEnabled = false;
                    return;
                case 5:
                case 6:
                    // 5 downloads every available story, 6 the one passed under "story"
                    TextView textView3 = downloadProgress;
                    if (textView3 != null) {
                        textView3.setText("0%");
                    }
                    View view11 = downloadView;
                    if (view11 != null) {
                        view11.setVisibility(View.VISIBLE);
                    }
                    TextView textView4 = storyTitle;
                    if (textView4 != null) {
                        textView4.setText("");
                    }
                    // Progress is reset and downloads are enabled before any download is queued.
                    downloadProgressMap.clear();
                    DownloadService.downloadsEnabled = true;
                    if (newState == 5) {
                        LocalFiles localFiles2 = LocalFiles.getInstance();
                        WeakReference appContext2 = new WeakReference(context);
                        // State 5 runs CacheClearTask with mode 1, and state 6 runs it with mode 0
                        // below.
                        ThreadUtils.backgroundExecutor.execute(new CacheClearTask(localFiles2, appContext2, 1));
                        ArrayList fullList = new ArrayList();
                        fullList.addAll(storiesById.values());
                        fullList.addAll(secondaryStories.values());
                        // Primary and secondary stories are merged and sorted by StoryItem's
                        // natural order. Sorting is skipped for fewer than two items.
                        if (fullList.size() > 1) {
                            Collections.sort(fullList);
                        }
                        Iterator iterator = fullList.iterator();
                        while (iterator.hasNext()) {
                            HashMap map = downloadProgressMap;
                            StoryItem next = (StoryItem) iterator.next();
                            // Every id starts at 0 progress. The HashMap does not keep the sorted
                            // order; only the list passed to the download does.
                            map.put(next.getId(), 0);
                        }
                        DownloadManager.getInstance();
                        // The receiver is given a Handler on the main looper, and the whole sorted
                        // list is passed to DownloadManager.download.
                        DownloadProgressReceiver receiver = new DownloadProgressReceiver(this, new Handler(Looper.getMainLooper()));
                        DownloadManager.download(context, fullList, receiver);
                        return;
                    }
                    LocalFiles localFiles3 = LocalFiles.getInstance();
                    WeakReference appContext3 = new WeakReference(context);
                    ThreadUtils.backgroundExecutor.execute(new CacheClearTask(localFiles3, appContext3, 0));
                    // The single story comes from the "story" key. Without it, the method returns
                    // after the cache task has started and downloads have been enabled, leaving
                    // the state at 6.
                    StoryItem story = (StoryItem) (data != null ? data.get("story") : null);
                    if (story == null) {
                        return;
                    }
                    downloadProgressMap.put(story.getId(), 0);
                    ArrayList list = new ArrayList();
                    list.add(story);
                    DownloadManager.getInstance();
                    DownloadProgressReceiver receiver2 = new DownloadProgressReceiver(this, new Handler(Looper.getMainLooper()));
                    DownloadManager.download(context, list, receiver2);
                    return;
                case 7:
                    // download failed
                    DownloadService.downloadsEnabled = false;
                    StoryDialogs helper = getDialogHelper();
                    helper.dismissDialog();
                    // The failure dialog reuses the purchase error title together with the
                    // download error text.
                    helper.showMessageDialog(R.drawable.ic_warning, AppSettings.instance.session.resolve(helper.context, "dialog_purchase_error_title"), AppSettings.instance.session.resolve(helper.context, "dialog_download_error_text"));
                    return;
                default:
                    // Every other state, including 1 and 2, only turns downloads off.
                    DownloadService.downloadsEnabled = false;
                    return;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the container supplies only layout parameters and the fragment
        // manager attaches the view.
        return inflater.inflate(R.layout.fragment_story_list, container, false);
    }

    @Override
    public final void onDestroy() {
        mCalled = true;
        BillingManager manager = billingManager;
        if (manager != null) {
            Log.d("BillingManager", "on destroy - end connection");
            // The client's shutdown runs only when client.a() returns true. The manager's
            // references are cleared below either way.
            f1.b_2 client = manager.billingClient;
            if (client != null && client.a()) {
                f1.b_2 client2 = manager.billingClient;
                if (client2 != null) {
                    client2.f.V(app.support.AppHelper.operationEvent(12));
                    // Each shutdown step may fail. An exception is logged, and the finally block
                    // still sets the client's a field to 3.
                    try {
                        if (client2.d != null) {
                            client2.d.W();
                        }
                        if (client2.h != null) {
                            f1.q_2 connection = client2.h;
                            // These two fields are reset while holding the lock on connection.a.
                            synchronized (connection.a) {
                                connection.c = null;
                                connection.b = true;
                            }
                        }
                        if (client2.h != null && client2.g != null) {
                            com.google.android.gms.internal.play_billing.p_2.d("BillingClient", "Unbinding from service.");
                            // The service is unbound only when both h and g are set. h is then
                            // nulled, so this step cannot repeat.
                            client2.e.unbindService(client2.h);
                            client2.h = null;
                        }
                        client2.g = null;
                        ExecutorService executorService = client2.t;
                        if (executorService != null) {
                            // shutdownNow interrupts running work and drops queued tasks, and the
                            // field is cleared afterwards.
                            executorService.shutdownNow();
                            client2.t = null;
                        }
                    } catch (Exception e) {
                        com.google.android.gms.internal.play_billing.p_2.f("BillingClient", "There was an exception while ending connection!", e);
                    } finally {
                        client2.a = 3;
                    }
                }
            }
            // Clearing these references means the manager no longer holds the activity or this
            // fragment after destruction.
            manager.billingClient = null;
            manager.activity = null;
            manager.listener = null;
        }
    }

    @Override
    public final void onPause() {
        mCalled = true;
        BillingManager manager = billingManager;
        if (manager != null) {
            Log.d("BillingManager", "on pause - cancel pending purchase query, if any");
            ((Handler) manager.purchaseList.getValue()).removeCallbacks((Runnable) manager.productDetailsLoader.getValue());
        }
    }

    static {
        // The constant is assigned here instead of at its declaration. Its value is still 0.
        STATE_NONE = 0;
    }
}
