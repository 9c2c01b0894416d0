// Stand-in for Glide's RequestBuilder (the part this app calls): load(path) names the image file and
// into(view) decodes it with BitmapFactory into the view, through the Glide image cache.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.File;
import java.util.Map;

public final class RequestBuilder {
    private final Glide glide;
    private final Context context;
    private String path;

    // Only Drawable results are requested, so the resource class and request manager need no keeping.
    public RequestBuilder(Glide glide, RequestManager requestManager, Class<?> resourceClass, Context context) {
        this.glide = glide;
        this.context = context;
    }

    public RequestBuilder load(String path) {
        this.path = path;
        return this;
    }

    // An image that cannot be decoded leaves the view empty.
    public void into(ImageView view) {
        Map<String, Bitmap> cache = glide.engine.cacheProvider.getCache();
        // Keyed by path and modification time, so a rewritten file is decoded again.
        String key = path + "@" + (path == null ? 0 : new File(path).lastModified());
        Bitmap bitmap = path == null ? null : cache.get(key);
        if (bitmap == null && path != null) {
            // Decodes at full size on the calling thread, where Glide decodes off the main thread
            // and scales down to the view.
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                cache.put(key, bitmap);
            }
        }
        view.setImageDrawable(bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap));
    }
}
