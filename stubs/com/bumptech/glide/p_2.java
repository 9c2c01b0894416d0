// Stand-in for Glide's RequestManager (the part this app calls): b is the Glide instance and c
// the context requests are made for.
package com.bumptech.glide;

import android.content.Context;

public final class p_2 {
    public final Glide b;
    public final Context c;

    public p_2(Glide glide, Context context) {
        b = glide;
        c = context;
    }
}
