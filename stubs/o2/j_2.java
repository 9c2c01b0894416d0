// Stand-in for datatransport's TransportContext.
package o2;

/** Where events go: the backend named {@code a}. */
public final class j_2 {
    public final String a;

    public j_2(String backendName) {
        this.a = backendName;
    }
}
