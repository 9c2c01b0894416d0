// Stand-in for Glide's ModelLoaderFactory (the part this app calls).
package loader;

/**
 * There is no teardown method here, unlike Glide's ModelLoaderFactory.
 */
public interface LoaderFactory {
    Loader create(ByteArrayResource resource);
}
