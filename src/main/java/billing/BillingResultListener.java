/*
 * Handles a result and item list on behalf of a BillingManager, choosing its behaviour by the kind
 * fixed at construction. Every call first passes both to manager.a. Kind 0 then either launches
 * the purchase flow or reports an error on the main thread. Any other kind reschedules the
 * manager's product details loader.
 */
package billing;

import android.app.Activity;
import android.os.Handler;

import app.support.ThreadUtils;

import f1.f_2;
import f1.i_2;

import kotlin.Lazy;

import java.util.ArrayList;

public final class BillingResultListener implements i_2 {

    public final int kind;
    public final BillingManager manager;

    public BillingResultListener(BillingManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final void a(f_2 result, ArrayList items) {
        final int kind = this.kind;
        final BillingManager manager = this.manager;
        switch (kind) {
            case 0:
                manager.a(result, items);
                // Only a b value of 0 counts as success here. Any other value posts a BillingTask
                // of kind 1, which shows purchase error 4 on the listener.
                if (result.b == 0) {
                    manager.launchPurchaseFlow();
                } else {
                    // With no activity there is nothing to post through, so the failure is dropped
                    // without notice.
                    final Activity activity = manager.activity;
                    if (activity != null)
                        ThreadUtils.runOnMainThread(activity, new BillingTask(manager, 1));
                }
                return;
            default:
                manager.a(result, items);
                if (result.b == 0) {
                    Lazy purchaseList = manager.purchaseList;
                    final Handler handler = (Handler) purchaseList.getValue();
                    // The pending run is removed before the new post, so at most one is queued.
                    // Successes arriving 200 ms apart keep pushing it back, and it runs once, 500
                    // ms after the last one.
                    Lazy productDetailsLoader = manager.productDetailsLoader;
                    // reschedule the delayed task
                    handler.removeCallbacks((Runnable) productDetailsLoader.getValue());
                    ((Handler) purchaseList.getValue()).postDelayed((Runnable) productDetailsLoader.getValue(), 500L);
                }
        }
    }

}
