// Stand-in for appcompat's VectorEnabledTintResources (the part this app calls).
package widgets;

public final class VectorTintResources {
    /** Whether vector drawables may be loaded from resources; the app turns it on. */
    public static boolean vectorsEnabled;

    private VectorTintResources() {
    }
}
