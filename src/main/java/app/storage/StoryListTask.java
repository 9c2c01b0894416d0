/*
 * Hands loaded story and page lists to a list fragment held by weak reference, doing nothing once
 * the fragment has been collected.
 */
package app.storage;

import app.stories.ui.StoriesListFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class StoryListTask implements Runnable {
    public final WeakReference ref;
    public final List stories;
    public final List pages;
    public final long startTime;
    public final long endTime;

    public StoryListTask(WeakReference ref, ArrayList stories, ArrayList pages, long startTime, long endTime) {
        this.ref = ref;
        this.stories = stories;
        this.pages = pages;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final void run() {
        ListLoaderHost itemLoadedListener = (ListLoaderHost)ref.get();
        // The third argument is true only when startTime is later than endTime; 500 and 200 give
        // true, equal times give false.
        if(itemLoadedListener != null) {
            ((StoriesListFragment)itemLoadedListener).showStories(stories, pages, startTime > endTime, false);
        }

    }
}
