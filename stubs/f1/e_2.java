// Stand-in for the Play Billing library's BillingFlowParams (the fields this app sets and reads).
package f1;

import java.util.ArrayList;

public final class e_2 {
    /** Whether the first product names its package. */
    public boolean a;
    /** Obfuscated account id. */
    public String b;
    /** Obfuscated profile id. */
    public String c;
    /** Subscription update parameters. */
    public androidx.activity.result.i_2 d;
    /** The products to buy. */
    public com.google.android.gms.internal.play_billing.e_2 e;
    /** SKUs to replace. */
    public ArrayList f;
    /** Whether the offer is personalized. */
    public boolean g;
}
