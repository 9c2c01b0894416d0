// Stand-in for Glide's Lifecycle (the part this app calls).
package com.bumptech.glide.manager;

public interface h_2 {
    /** Adds a listener. */
    void c(i_2 listener);

    /** Removes a listener. */
    void f(i_2 listener);
}
