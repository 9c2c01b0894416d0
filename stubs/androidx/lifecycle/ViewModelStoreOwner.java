// Stand-in for androidx.lifecycle's ViewModelStoreOwner (the part this app calls).
package androidx.lifecycle;

import java.util.HashMap;

/**
 * A plain map here; androidx owners return a ViewModelStore.
 */
public interface ViewModelStoreOwner {
    /** The view models kept for this owner, by key. */
    HashMap<String, Object> getViewModelStore();
}
