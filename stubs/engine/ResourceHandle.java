// Stand-in for Glide's resource (the part this app calls).
package engine;

public interface ResourceHandle {
    /** The resource's value. */
    Object get();
}
