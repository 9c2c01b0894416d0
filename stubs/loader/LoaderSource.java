// Stand-in for the Glide source an IndexedLoader loads from (the part this app calls).
package loader;

public interface LoaderSource {
}
