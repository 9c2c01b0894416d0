// Stand-in for Glide's first-frame waiter (the part this app calls).
package com.bumptech.glide.manager;

import android.app.Activity;

public interface FrameWaiter {
    /** Registers for the activity's first frame. */
    void registerSelf(Activity activity);
}
