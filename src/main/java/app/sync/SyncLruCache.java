/*
 * Size-bounded cache whose contains and snapshot run the SimpleCache versions under one private
 * lock, so those two calls never interleave.
 */
package app.sync;

import cache.SimpleCache;

public final class SyncLruCache extends SimpleCache {
    /**
     * Private monitor distinct from the cache instance, so outside code synchronizing on the cache
     * object does not contend with it.
     */
    public final Object lock;

    public SyncLruCache(int maxSize) {
        super(maxSize, 1);
        this.lock = new Object();
    }

    @Override
    public final boolean contains(Object obj) {
        boolean containsKey;
        Object lockObject = this.lock;
        synchronized (lockObject) {
            containsKey = super.contains(obj);
        }
        return containsKey;
    }

    @Override
    public final Object snapshot() {
        Object result;
        Object lockObject = this.lock;
        synchronized (lockObject) {
            result = super.snapshot();
        }
        return result;
    }
}
