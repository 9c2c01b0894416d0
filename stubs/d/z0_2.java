// Stand-in for the Play Billing library's QueryProductDetailsParams builder.
package d;

import com.google.android.gms.internal.play_billing.e_2;

public final class z0_2 {
    /** The products to query. */
    public e_2 c;

    public z0_2(Object unused) {
    }
}
