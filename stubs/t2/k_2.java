// Stand-in for datatransport's Uploader (the part PurchaseAcknowledger.b() uses).
package t2;

/** The uploader's event store {@code c} and clock {@code g}. */
public final class k_2 {
    public final u2.l_2 c;
    public final w2.c_2 g;

    public k_2(u2.l_2 c, w2.c_2 g) {
        this.c = c;
        this.g = g;
    }
}
