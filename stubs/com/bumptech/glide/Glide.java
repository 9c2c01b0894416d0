// Stand-in for Glide's Glide class (the part this app calls): the process-wide image loader that
// hands out request managers (with) and keeps the cache of decoded images (engine.cacheProvider.getCache()).
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Glide {
    private static Glide instance;
    public final Engine engine = new Engine();

    public static synchronized Glide get(Context context) {
        if (instance == null) {
            instance = new Glide();
        }
        return instance;
    }

    public static RequestManager with(Context context) {
        // Builds a new manager on every call, where Glide reuses one per activity or application.
        return new RequestManager(get(context), context);
    }

    /** Loads images; cacheProvider holds its image cache. */
    public static final class Engine {
        public final CacheProvider cacheProvider = new CacheProvider();
    }

    public static final class CacheProvider {
        // Decoded images by file (path and time), the least recently used dropped past 20.
        private final Map<String, Bitmap> cache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                // Capped at 20 images here; Glide bounds its memory cache in bytes.
                return size() > 20;
            }
        });

        public Map<String, Bitmap> getCache() {
            return cache;
        }
    }
}
