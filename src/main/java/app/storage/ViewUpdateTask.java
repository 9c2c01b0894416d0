/*
 * Turns an action code into one UI update on the object behind a weak reference, doing nothing
 * once the referent has been collected. Each code expects a different referent: a list fragment
 * for 10, 6, 5, 4, 3, 2 and unlisted codes, a story fragment for 9, 8 and 7, a detail fragment for
 * 0, and a plain Context for 1. Codes 10 and unlisted codes, 5 and 4, and 3 and 2 run identical
 * steps.
 */
package app.storage;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.mellelor.storiesforkids.ui.MainActivity;

import app.dispatch.DispatchRunnable;
import app.stories.ui.DelayedAction;
import app.stories.ui.StoriesListFragment;
import story.DetailFragment;
import story.StoryFragment;
import util.CharArrays;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ViewUpdateTask implements Runnable {
    public final int action;
    public final WeakReference ref;

    public ViewUpdateTask(WeakReference ref, int action) {
        this.action = action;
        this.ref = ref;
    }

    @Override
    public final void run() {
        // The casts must match what the caller stored in the reference; a mismatched code and
        // referent fails with ClassCastException.
        switch(action) {
            case 10:
                ScrollHost scrollHost = (ScrollHost)this.ref.get();
                if (scrollHost != null) {
                    StoriesListFragment listFragment = (StoriesListFragment)scrollHost;
                    // requireView throws if the fragment has no view even though the weak
                    // reference still returns it; the action runs 200 ms later on that view's
                    // thread.
                    listFragment.requireView().postDelayed(new DelayedAction(listFragment, 1), 200L);
                }
                break;
            case 9:
                PageHost pageHost = (PageHost)this.ref.get();
                if (pageHost != null) {
                    StoryFragment pageFragment = (StoryFragment)pageHost;
                    // LocalFileWriteTask posts code 9 when storage is unavailable; it reaches the
                    // story fragment as code 10 after 400 ms.
                    pageFragment.requireView().postDelayed(new DispatchRunnable(pageFragment, 10, null), 400L);
                }
                break;
            case 8:
                DataHandler loader = (DataHandler)this.ref.get();
                if (loader != null) {
                    StoryFragment errorFragment = (StoryFragment)loader;
                    Log.d("StoryFragment", "onStoryDataFetchError");
                    // getActivity is null once the fragment is detached, and then the back
                    // navigation is skipped.
                    MainActivity activity = (MainActivity)errorFragment.getActivity();
                    if (activity != null) {
                        activity.handleBack(true);
                    }
                }
                break;
            case 7:
                DataHandler model = (DataHandler)this.ref.get();
                if (model != null) {
                    ((StoryFragment)model).onDataFetched(new ArrayList<>());
                }
                break;
            case 6:
                ListLoaderHost listener = (ListLoaderHost)this.ref.get();
                if (listener != null) {
                    StoriesListFragment searchFragment = (StoriesListFragment)listener;
                    searchFragment.resetState();
                    searchFragment.setState(7, null);
                }
                break;
            case 5:
                ListLoaderHost adapter5 = (ListLoaderHost)this.ref.get();
                // Codes 5 and 4 show empty lists with the same flags StoryListTask passes when
                // startTime exceeds endTime.
                if (adapter5 != null) {
                    ((StoriesListFragment)adapter5).showStories(new ArrayList<>(), new ArrayList<>(), true, false);
                }
                break;
            case 4:
                ListLoaderHost adapter4 = (ListLoaderHost)this.ref.get();
                if (adapter4 != null) {
                    ((StoriesListFragment)adapter4).showStories(new ArrayList<>(), new ArrayList<>(), true, false);
                }
                break;
            case 3:
                CompletedStoriesHost adapter3 = (CompletedStoriesHost)this.ref.get();
                if (adapter3 != null) {
                    ((StoriesListFragment)adapter3).onStoriesLoaded(new ArrayList<>());
                }
                break;
            case 2:
                CompletedStoriesHost adapter2 = (CompletedStoriesHost)this.ref.get();
                if (adapter2 != null) {
                    ((StoriesListFragment)adapter2).onStoriesLoaded(new ArrayList<>());
                }
                break;
            case 1:
                // Code 1 is the only one whose referent is a Context, used to reach the Glide
                // instance.
                Context provider = (Context)this.ref.get();
                if (provider != null) {
                    Glide glide = Glide.get(provider);
                    char[] chars = CharArrays.CHARS;
                    // Clearing the disk cache must not run on the main thread.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        throw new IllegalArgumentException("You must call this method on a background thread");
                    }
                    // Only the disk cache is cleared here; the memory cache is not touched.
                    glide.engine.cacheProvider.getCache().clear();
                }
                break;
            case 0:
                FragmentHost fragmentHost = (FragmentHost)this.ref.get();
                // Code 0 comes from PageFetchTask when storage is unavailable and reports a page
                // with no data.
                if (fragmentHost != null) {
                    ((DetailFragment)fragmentHost).onPageLoaded(null);
                }
                break;
            default:
                ScrollHost defaultHost = (ScrollHost)this.ref.get();
                if (defaultHost != null) {
                    StoriesListFragment defaultList = (StoriesListFragment)defaultHost;
                    defaultList.requireView().postDelayed(new DelayedAction(defaultList, 1), 200L);
                }
        }
    }
}
