/*
 * Serves two unrelated roles through two constructors that share four loosely typed fields. Each
 * method casts those fields back to the types its own constructor stored, so it may only be called
 * on an instance built by the matching constructor. onAcknowledgeResponse records a purchase and
 * notifies the listener. b() updates event rows through an l_2 store.
 */
package billing;

import android.util.Log;

import app.stories.ui.StoriesListFragment;

import f1.f_2;

import o2.j_2;

import t2.k_2;

import u2.l_2;

import java.util.Set;

public final class PurchaseAcknowledger implements v2.b_2 {

    public final Object source;
    public final long startTime;
    public final Object manager;
    public final Object extra;

    public PurchaseAcknowledger(String source, long startTime, BillingManager manager, String extra) {
        this.source = source;
        this.startTime = startTime;
        this.manager = manager;
        this.extra = extra;
    }

    public final void onAcknowledgeResponse(f_2 billingResult) {
        String purchaseToken = (String)source;
        final BillingManager manager = (BillingManager)this.manager;
        String lang = (String)extra;
        long start = startTime;
        final int responseCode = billingResult.b;
        // For example, a start of 1000 and a current time of 1250 logs time:250.
        if (responseCode == 0) {
            Log.d("BillingManager", "got a verified (acknowledged) purchase: " + purchaseToken + " time:" + (System.currentTimeMillis() - start));
            // The SKU is added before the listener is notified, so applyPurchases already sees it.
            manager.getOwnedSkus().add(lang);
            final BillingCallback listener = manager.listener;
            if (listener != null) {
                Set skus = manager.getOwnedSkus();
                ((StoriesListFragment) listener).applyPurchases(skus);
            }
        } else
            Log.d("BillingManager", "purchase acknowledge failed: " + purchaseToken + " response code:" + responseCode + " time:" + (System.currentTimeMillis() - start));
    }

    @Override
    public final Object b() {
        k_2 owner = (k_2) this.source;
        Iterable eventIds = (Iterable) this.extra;
        j_2 target = (j_2) this.manager;
        l_2 eventStore = (l_2) owner.c;
        // An empty id collection skips the attempt-count update. The same statement also counts,
        // per transport_name, the events whose num_attempts reached 16.
        if (eventIds.iterator().hasNext()) {
            eventStore.d(new s2.a_2(eventStore, "UPDATE events SET num_attempts = num_attempts + 1 WHERE _id in " + l_2.g(eventIds), "SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name", 1));
        }
        // For example, a startTime of 1000 and an a() result of 5000 hand 6000 to u2.f_2. The
        // method always returns null.
        long timestamp = this.startTime + ((w2.c_2) owner.g).a();
        eventStore.d(new u2.f_2(timestamp, target));
        return null;
    }

    public PurchaseAcknowledger(k_2 source, Iterable extra, j_2 manager, long startTime) {
        this.source = source;
        this.extra = extra;
        this.manager = manager;
        this.startTime = startTime;
    }
}
