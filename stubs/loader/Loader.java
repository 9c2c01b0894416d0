// Stand-in for Glide's ModelLoader (the part this app calls).
package loader;

/**
 * This declares no methods, unlike Glide's ModelLoader, which declares buildLoadData and handles.
 */
public interface Loader {
}
