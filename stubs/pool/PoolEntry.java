// Stand-in for Glide's poolable key (the part this app calls).
package pool;

/**
 * No offer() is declared here, unlike Glide's Poolable.
 */
public interface PoolEntry {
}
