/*
 * Delivers a list of items to a weakly held listener, with the mode choosing the callback. Mode 0
 * passes the list to StoriesListFragment.onStoriesLoaded, and any other mode except 1 passes it to
 * StoryFragment.onDataFetched. Mode 1 resets the fragment, starts LocalFiles preloading and queues
 * a FileTask with mode 2 on the background executor, handing it the same list. If the listener has
 * already been collected, run() does nothing.
 */
package app.storage;

import android.content.Context;

import app.stories.ui.StoriesListFragment;
import app.support.ThreadUtils;

import story.StoryFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class CallbackTask implements Runnable {
    private final int mode;
    private final WeakReference listenerRef;
    private final List items;

    public CallbackTask(WeakReference listener, ArrayList items, int mode) {
        this.mode = mode;
        this.listenerRef = listener;
        this.items = items;
    }

    public final void run() {
        switch (this.mode) {
            case 0:
                // The casts require the listener to be both the host interface for its mode and
                // the matching fragment class; any other object throws ClassCastException.
                StoryPageHost listener1 = (StoryPageHost) this.listenerRef.get();
                if (listener1 != null) {
                    StoriesListFragment fragment = (StoriesListFragment) listener1;
                    fragment.onStoriesLoaded(this.items);
                }
                return;
            case 1:
                StoryListHost listener2 = (StoryListHost) this.listenerRef.get();
                if (listener2 != null) {
                    StoriesListFragment fragment = (StoriesListFragment) listener2;
                    fragment.resetState();

                    LocalFiles localFiles = LocalFiles.getInstance();
                    // getActivity() may return null once the fragment is detached, and preloading
                    // then receives a null context.
                    Context context = fragment.getActivity();
                    Context preloadContext = context != null ? context.getApplicationContext() : null;
                    localFiles.getClass();

                    LocalFiles.preloadAsync(preloadContext);

                    LocalFiles storage = LocalFiles.getInstance();
                    Context dataContext = fragment.getActivity();
                    // Only application contexts are passed on, so the queued work holds no
                    // reference to the fragment's own context. If getActivity() returns null, the weak
                    // reference holds null and the task gets no context.
                    WeakReference contextRef = new WeakReference(dataContext != null ? dataContext.getApplicationContext() : null);
                    // The fragment is wrapped weakly again so the background FileTask does not
                    // keep it alive.
                    WeakReference listenerRef = new WeakReference(fragment);
                    storage.getClass();
                    // Passes this.items itself onward, the same list reference this task received.
                    FileTask task = new FileTask(storage, contextRef, listenerRef, this.items, 2);
                    ThreadUtils.backgroundExecutor.execute(task);
                }
                return;
            default:
                StoryDataHost listener3 = (StoryDataHost) this.listenerRef.get();
                if (listener3 != null) {
                    StoryFragment fragment = (StoryFragment) listener3;
                    fragment.onDataFetched(this.items);
                }
        }
    }
}
