// Stand-in for datatransport's BackendRegistry.
package p2;

import java.util.Map;

/** The registered backends, by name. */
public final class e_2 {
    private final Map<String, g_2> backends;

    public e_2(Map<String, g_2> backends) {
        this.backends = backends;
    }

    /** The backend named {@code name}, or null when none is registered. */
    public g_2 a(String name) {
        return backends.get(name);
    }
}
