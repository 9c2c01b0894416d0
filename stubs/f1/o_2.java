// Stand-in for the Play Billing library's requests to the billing service.
package f1;

import android.os.Bundle;

import billing.PurchaseAcknowledger;

import com.google.android.gms.internal.play_billing.e_2;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * One request, by kind: 0 the buy intent (product id, type), 1 acknowledge (params, listener),
 * 2 the owned purchases (type, listener), 3 product details (params, listener). This stand-in
 * speaks no store protocol, so every request answers "billing unavailable": no buy intent, no
 * purchases, no products.
 */
public final class o_2 implements Callable {
    private final b_2 client;
    private final Object second;
    private final int kind;

    public o_2(b_2 client, Object first, Object second, int kind) {
        this.client = client;
        this.second = second;
        this.kind = kind;
    }

    /** The buy-intent answer of this stand-in: billing unavailable, no BUY_INTENT. */
    static Bundle unavailableBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", r_2.SERVICE_UNAVAILABLE.b);
        bundle.putString("DEBUG_MESSAGE", r_2.SERVICE_UNAVAILABLE.c);
        return bundle;
    }

    @Override
    public Object call() {
        f_2 result = r_2.SERVICE_UNAVAILABLE;
        switch (kind) {
            case 0:
                return unavailableBundle();
            case 1:
                client.c.post(() -> ((PurchaseAcknowledger) second).onAcknowledgeResponse(result));
                return null;
            case 2:
                client.c.post(() -> ((j_2) second).g(result, e_2.c));
                return null;
            default:
                client.c.post(() -> ((i_2) second).a(result, new ArrayList()));
                return null;
        }
    }
}
