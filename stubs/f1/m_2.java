// Stand-in for the Play Billing library's QueryProductDetailsParams.
package f1;

/** The products whose details are queried. */
public final class m_2 {
    public final com.google.android.gms.internal.play_billing.e_2 a;

    public m_2(d.z0_2 builder) {
        this.a = builder.c;
    }
}
