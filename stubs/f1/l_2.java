// Stand-in for the Play Billing library's QueryProductDetailsParams.Product.
package f1;

/** One product to query: id {@code a} and type {@code b}. */
public final class l_2 {
    public final String a;
    public final String b;

    public l_2(i.y_2 builder) {
        this.a = (String) builder.c_3;
        this.b = (String) builder.d_3;
    }
}
