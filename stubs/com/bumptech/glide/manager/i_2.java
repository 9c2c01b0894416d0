// Stand-in for Glide's LifecycleListener (the part this app calls).
package com.bumptech.glide.manager;

public interface i_2 {
    /** onStart. */
    void i();
}
