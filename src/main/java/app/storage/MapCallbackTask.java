/*
 * Delivers a map to a CleanupSizeUpdater held by weak reference, calling updateSizes only while
 * the referent is still alive; action 0 and every other value take identical steps.
 */
package app.storage;

import app.stories.ui.CleanupSizeUpdater;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class MapCallbackTask implements Runnable {
    public final int action;
    public final Map map;
    public final WeakReference ref;

    public MapCallbackTask(WeakReference ref, HashMap data, int action) {
        this.action = action;
        this.ref = ref;
        this.map = data;
    }

    @Override
    public final void run() {
        switch(action) {
            case 0:
                // A collected referent drops the map silently, with no retry.
                CleanupSizeUpdater adapter = (CleanupSizeUpdater)this.ref.get();
                if (adapter != null) {
                    adapter.updateSizes(this.map);
                }
                break;
            default:
                CleanupSizeUpdater siteResponseListener = (CleanupSizeUpdater)this.ref.get();
                if (siteResponseListener != null) {
                    siteResponseListener.updateSizes(this.map);
                }
        }

    }
}
