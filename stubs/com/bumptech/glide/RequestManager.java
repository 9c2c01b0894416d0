// Stand-in for Glide's RequestManager (the part this app calls): glide is the Glide instance and
// context the context requests are made for.
package com.bumptech.glide;

import android.content.Context;

public final class RequestManager {
    public final Glide glide;
    public final Context context;

    public RequestManager(Glide glide, Context context) {
        this.glide = glide;
        this.context = context;
    }
}
