// Stand-in for a Glide model loader of a given kind over a source (the part this app calls).
package loader;

public final class IndexedLoader implements Loader {
    public final int kind;
    public final LoaderSource source;

    public IndexedLoader(int kind, LoaderSource source) {
        this.kind = kind;
        this.source = source;
    }
}
