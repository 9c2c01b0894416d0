// Stand-in for androidx.collection's LruCache, which SyncLruCache extends (the part this app calls).
package cache;

import java.util.LinkedHashMap;
import java.util.Map;

import app.sync.SyncCache;

/** Keeps at most maxSize entries; adding one more drops the least recently used. */
public class SimpleCache implements SyncCache {
    private final LinkedHashMap<Object, Object> map;

    public SimpleCache(int maxSize, int initialCapacity) {
        map = new LinkedHashMap<Object, Object>(initialCapacity, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
                return size() > maxSize;
            }
        };
    }

    public void put(Object key, Object value) {
        // Null keys and values go in here; LruCache.put throws a NullPointerException for either.
        map.put(key, value);
    }

    @Override
    public boolean contains(Object obj) {
        return map.containsKey(obj);
    }

    /** A copy of the entries, least recently used first. */
    @Override
    public Object snapshot() {
        return new LinkedHashMap<>(map);
    }
}
