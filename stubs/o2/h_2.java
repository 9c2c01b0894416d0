// Stand-in for datatransport's EventInternal.
package o2;

/** One event: transport name {@code a}, payload {@code b}, event time {@code c} (ms, 0 = unset). */
public final class h_2 {
    public final String a;
    public final byte[] b;
    public final long c;

    public h_2(String transportName, byte[] payload, long eventMillis) {
        this.a = transportName;
        this.b = payload;
        this.c = eventMillis;
    }
}
