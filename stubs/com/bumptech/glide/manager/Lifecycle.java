// Stand-in for Glide's Lifecycle (the part this app calls).
package com.bumptech.glide.manager;

public interface Lifecycle {
    /** Adds a listener. */
    void addListener(LifecycleListener listener);

    /** Removes a listener. */
    void removeListener(LifecycleListener listener);
}
