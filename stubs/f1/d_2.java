// Stand-in for the Play Billing library's BillingFlowParams.ProductDetailsParams.
package f1;

/** One product to buy: its details {@code a} and the offer token {@code b}. */
public final class d_2 {
    public final h_2 a;
    public final String b;

    public d_2(i.y_2 builder) {
        this.a = (h_2) builder.c_3;
        this.b = (String) builder.d_3;
    }
}
