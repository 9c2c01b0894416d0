// Stand-in for Glide's GIF drawable (the part this app calls): it reaches its decoder through state.loader.
package gif;

/**
 * Unlike Glide's GifDrawable, this is not a Drawable, and it keeps only the decoder.
 */
public final class AnimatedDrawable {
    public final State state;

    public AnimatedDrawable(Object decoder) {
        state = new State(new Loader(decoder));
    }

    public static final class State {
        public final Loader loader;

        State(Loader loader) {
            this.loader = loader;
        }
    }

    public static final class Loader {
        public final Object decoder;

        Loader(Object decoder) {
            this.decoder = decoder;
        }
    }
}
