// Stand-in for the Play Billing library's request-timeout handlers.
package i;

import billing.PurchaseAcknowledger;

import com.google.android.gms.internal.play_billing.e_2;

import f1.b_2;
import f1.f_2;
import f1.r_2;

import java.util.ArrayList;

/**
 * Runs when a billing request timed out and answers its listener with the timeout result, by
 * kind: 8 acknowledge, 10 purchases query, 11 product details query.
 */
public final class j_2 implements Runnable {
    private final b_2 client;
    private final Object listener;
    private final int kind;

    public j_2(b_2 client, Object listener, int kind) {
        this.client = client;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        f_2 timeout = r_2.k;
        switch (kind) {
            case 8:
                client.f.U(app.support.AppHelper.failureEvent(4, 3, timeout));
                ((PurchaseAcknowledger) listener).onAcknowledgeResponse(timeout);
                return;
            case 10:
                client.f.U(app.support.AppHelper.failureEvent(4, 9, timeout));
                ((f1.j_2) listener).g(timeout, e_2.c);
                return;
            default:
                client.f.U(app.support.AppHelper.failureEvent(4, 7, timeout));
                ((f1.i_2) listener).a(timeout, new ArrayList());
        }
    }
}
