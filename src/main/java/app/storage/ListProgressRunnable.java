/*
 * Carries one percent value to the list fragment's setProgress; the weak reference keeps a queued
 * update from holding a closed fragment.
 */
package app.storage;

import app.stories.ui.StoriesListFragment;

import java.lang.ref.WeakReference;

/**
 * Posted to the main thread by StoriesTask: shows the story list's load progress in percent.
 * Kind 1 (the only kind posted) targets the list fragment; nothing happens once it is collected.
 */
public final class ListProgressRunnable implements Runnable {
    private final int percent;
    private final int kind;
    private final WeakReference ref;

    public ListProgressRunnable(int percent, int kind, WeakReference ref) {
        this.percent = percent;
        this.kind = kind;
        this.ref = ref;
    }

    @Override
    public final void run() {
        StoriesListFragment fragment = (StoriesListFragment) ref.get();
        // Any kind other than 1 does nothing.
        if (kind == 1 && fragment != null) {
            fragment.setProgress(percent);
        }
    }
}
