/*
 * Runs one app step chosen by kind, casting its three untyped arguments as that step needs. Kind 3
 * may queue kind 6 on the background executor, passing the fragment weakly, the application
 * context and a copy of the stories. Kind 6 downloads and parses meta.dat. It then posts either a
 * CallbackTask that removes stale stories, or a StoryListTask with the stories to fetch, back to
 * the main thread. The shared TimestampHolder links the two steps: kind 3 checks the server only
 * once sessionTimeoutMillis has passed since the stamp, and kind 6 sets the stamp after a check
 * that removed nothing.
 */
package app.dispatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import app.state.TimestampHolder;
import app.storage.CallbackTask;
import app.storage.LocalFiles;
import app.storage.StoryListTask;
import app.stories.StorySerializer;
import app.stories.ui.StoriesListFragment;
import app.stories.ui.StoryListAdapter;
import app.story.ProductCountries;
import app.story.ProductDetailsData;
import app.story.StoryItem;
import app.story.StoryMetaData;
import app.support.AppSettings;
import app.support.CompletionListener;
import app.support.ThreadUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * App steps: kind 1 loads the region the legacy check found, kind 3 shows the loaded list and
 * checks the stories server, kind 4 marks a story viewed, kind 5 stores the product prices.
 */
public final class AppStepRunnable implements Runnable {
    /**
     * The three arguments have no fixed type; each case below casts them, and some cases unwrap
     * them from WeakReferences first.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public AppStepRunnable(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Kinds 1, 3, 4 and 5 return after their step; every other kind, including 6, falls
        // through to the server check.
        switch (kind) {
            case 1: {
                // first: the settings, second: the legacy region or null, third: the context
                AppSettings settings = (AppSettings) ((WeakReference) first).get();
                if (settings != null) {
                    settings.loadLanguage((String) second, (Context) ((WeakReference) third).get(), (CompletionListener) settings.listener.get());
                }
                return;
            }
            case 3: {
                StoriesListFragment fragment = (StoriesListFragment) first;
                StoryListAdapter adapter = (StoryListAdapter) second;
                List stories = (List) third;
                // State 4 is LIST, as StringHelpers.stateName names it.
                fragment.setState(4, null);
                // the carousel starts on the middle copy so it scrolls both ways
                if (!stories.isEmpty() && fragment.layoutManager != null) {
                    // A pendingPosition below 0 is clamped to 0, so an unset position starts the
                    // carousel on the first story.
                    fragment.layoutManager.scrollToPositionWithOffset(adapter.getInfinitePosition(Math.max(fragment.pendingPosition, 0)), 0);
                }
                Context context = fragment.getContext();
                AppSettings settings = AppSettings.instance;
                TimestampHolder last = TimestampHolder.getInstance();
                // Due once the time since the stamp reaches the timeout. For example, a stamp
                // 600000 ms ago and a timeout of 3600000 give false, so only an empty list would
                // trigger a check.
                boolean due = System.currentTimeMillis() - last.timestamp >= settings.sessionTimeoutMillis;
                // An empty list forces the check even before the timeout; with no context, nothing
                // is queued.
                if (context != null && (due || stories.isEmpty())) {
                    Context appContext = context.getApplicationContext();
                    // The fragment goes weakly and the stories as a copy, so the background step
                    // neither holds the fragment nor sees later changes to this list.
                    ThreadUtils.backgroundExecutor.execute(new AppStepRunnable(new WeakReference(fragment), appContext, new ArrayList(stories), 6));
                }
                return;
            }
            case 4: {
                AppSettings settings = (AppSettings) first;
                Context context = (Context) ((WeakReference) second).get();
                StoryItem story = (StoryItem) third;
                // The key joins the story id and the current region token; for example, id 12 and
                // token "rs" give "viewed_story_12_rs", so each region keeps its own viewed marks.
                String key = "viewed_story_" + story.getId() + "_" + settings.getToken();
                if (context != null) {
                    // Written to the preferences file named after the package; apply saves
                    // asynchronously.
                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(key, true).apply();
                }
                // The key is added to pendingKeys even when the context is gone and nothing was
                // written.
                settings.pendingKeys.add(key);
                return;
            }
            case 5: {
                AppSettings settings = (AppSettings) first;
                Context context = (Context) ((WeakReference) second).get();
                // Both the context and the product list are held weakly; if either has been
                // collected, no price is stored.
                List products = (List) ((WeakReference) third).get();
                if (context == null || products == null) {
                    return;
                }
                SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
                for (Object item : products) {
                    f1.h_2 product = (f1.h_2) item;
                    JSONObject offer = product.b.optJSONObject("oneTimePurchaseOfferDetails");
                    // A product without one-time offer details gets an empty price and is skipped
                    // below.
                    String price = offer != null ? offer.optString("formattedPrice") : "";
                    String country = ProductCountries.countryForProduct(product.c);
                    // Only products that ProductCountries maps to a country and that have a price
                    // are kept: in savedPreferences keyed by country, and in the preferences file.
                    if (country != null && !TextUtils.isEmpty(price)) {
                        settings.savedPreferences.put(country, new ProductDetailsData(product.c, price));
                        editor.putString(product.c, price);
                    }
                }
                // A single apply writes all the collected prices after the loop.
                editor.apply();
                return;
            }
            default:
                checkServer();
        }
    }

    /**
     * Kind 6 (background): fetches the region's meta.dat, and hands the stories missing here
     * (first list) and those with a newer or full version (second list) to showStories with the
     * free space and the space they need. Local stories the server no longer lists are removed and
     * the list reloads. Without the meta file both lists are empty.
     */
    private void checkServer() {
        WeakReference fragmentRef = (WeakReference) first;
        Context context = (Context) second;
        AppSettings settings = AppSettings.instance;
        ArrayList added = new ArrayList();
        ArrayList updated = new ArrayList();
        long free = 0L;
        long needed = 0L;
        StoryMetaData meta = null;
        // Without network or storage the check is skipped: meta stays null, free and needed stay
        // 0, and StoryListTask still goes out with two empty lists.
        if (StorySerializer.isNetworkAvailable(context) && !LocalFiles.isStorageUnavailable(context)) {
            File dir = LocalFiles.getDataDir(context);
            File metaFile = new File(dir, "meta.dat");
            try {
                dir.mkdirs();
                // meta.dat is fetched from the current region token's folder, for example
                // "rs/meta.dat", and copied to the data dir in 8 KB chunks. Try-with-resources
                // closes both streams, even on error.
                try (InputStream in = app.support.AppHelper.openServerStream(settings.getToken() + "/meta.dat");
                     OutputStream out = new FileOutputStream(metaFile)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                meta = StorySerializer.parseStoriesMeta(LocalFiles.readStoriesMeta(context, metaFile));
            } catch (Exception e) {
                // Any failure in download or parsing leaves meta null, so the code below acts as
                // if there were no meta file; the free space is still measured.
                Log.w("StoriesCheck", "stories server check failed", e);
            }
            free = dir.getUsableSpace();
        }
        if (meta != null) {
            // The server's meta sets how long until the next check is due.
            settings.sessionTimeoutMillis = meta.metaCheckInterval;
            // Maps each local story by id. Ids the server lists are taken out below, so what
            // remains are the stories the server no longer lists.
            HashMap local = new HashMap();
            for (Object item : (List) third) {
                local.put(((StoryItem) item).getId(), item);
            }
            for (Object item : meta.storyPreviewList) {
                StoryItem story = (StoryItem) item;
                StoryItem have = (StoryItem) local.remove(story.getId());
                // The same preview rule DownloadManager.download uses: language not enabled, story
                // not pinned, and a non-empty subtitle.
                boolean preview = !settings.isLanguageEnabled() && !story.pinned && !TextUtils.isEmpty(story.subtitle);
                if (have == null) {
                    added.add(story);
                } else if (have.locked ? !preview || have.progress < story.speed : have.progress < story.progress) {
                    updated.add(story);
                } else {
                    continue;
                }
                // Each added or updated story adds its getDisplayDuration value, taken as MB, to
                // needed in bytes; a value of 2 adds 2097152.
                needed += (long) (settings.getDisplayDuration(story) * 1048576);
            }
            // an empty or broken list removes nothing; the removal (CallbackTask 1, FileTask 2)
            // reloads the list, and that load checks the server again as no time was stamped
            if (!meta.storyPreviewList.isEmpty() && !local.isEmpty()) {
                ThreadUtils.runOnMainThread(context, new CallbackTask(fragmentRef, new ArrayList(local.values()), 1));
                return;
            }
            // The stamp is set only after a check with nothing to remove, so the next list load
            // waits sessionTimeoutMillis before checking again.
            TimestampHolder.getInstance().timestamp = System.currentTimeMillis();
        }
        // Reached with a meta and nothing to remove, or with no meta at all; free is the data
        // dir's usable space in bytes.
        ThreadUtils.runOnMainThread(context, new StoryListTask(fragmentRef, added, updated, free, needed));
    }
}
