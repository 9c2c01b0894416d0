// Stand-in for Glide's LifecycleListener (the part this app calls).
package com.bumptech.glide.manager;

/**
 * Glide's LifecycleListener also declares onStop and onDestroy, which this stub leaves out.
 */
public interface LifecycleListener {
    /** The lifecycle started (or had started when the listener was added). */
    void onStart();
}
