// Stand-in for the Play Billing library's SubscriptionUpdateParams (merged under this name).
package androidx.activity.result;

public final class i_2 {
    /** Proration mode; 0 = none. */
    public int b;
    /** Replacement mode; 0 = none, takes precedence over b. */
    public int c;
    /** Old purchase token. */
    public String d;
    /** Original external transaction id. */
    public String e;
}
