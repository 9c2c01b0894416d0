// Stand-in for the Play Billing library's extended buy-intent request.
package f1;

import android.os.Bundle;

import java.util.concurrent.Callable;

/**
 * The buy-intent request with extra parameters (request type, product, flow params, bundle).
 * Like {@link o_2} kind 0, this stand-in speaks no store protocol and answers "billing
 * unavailable".
 */
public final class n_2 implements Callable<Bundle> {
    /**
     * The arguments are ignored here, whereas the library's request passes them on to the billing
     * service.
     */
    public n_2(b_2 client, int requestType, String productId, String productType, e_2 params, Bundle extras) {
    }

    @Override
    public Bundle call() {
        return o_2.unavailableBundle();
    }
}
