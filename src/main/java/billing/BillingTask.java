/*
 * Runs one of several billing actions against a BillingManager, picked by kind. Kinds 0 and 1 both
 * show purchase error 4, kind 2 pushes the owned SKU set to the listener, and kind 3 shows a
 * pending-purchase dialog. Any other kind starts an in-app purchase query through the manager's
 * billing client, or hands off to a background DispatchRunnable when a() on the client returns
 * false or the client is null. Each UI case reads manager.listener when it runs and casts it to
 * StoriesListFragment, so the listener must be that type.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mellelor.storiesforkids.rs.R;
import com.google.android.gms.internal.play_billing.i_2;
import com.google.android.gms.internal.play_billing.p_2;

import app.dispatch.DispatchRunnable;

import language.StringResolver;

import app.stories.ui.StoryDialogs;
import app.stories.ui.StoriesListFragment;

import app.support.AppSettings;
import app.support.ThreadUtils;

import f1.b_2;
import f1.f_2;
import f1.o_2;
import f1.r_2;

import i.j_2;
import i.y_2;

import java.lang.ref.WeakReference;
import java.util.Set;

public final class BillingTask implements Runnable {

    public final int kind;
    public final BillingManager manager;

    public BillingTask(BillingManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final void run() {
        // The listener is read at run time rather than at construction, so a listener cleared in
        // the meantime turns the UI cases into no-ops.
        switch (kind) {
            case 0:
                final BillingCallback listener = manager.listener;
                if (listener != null)
                    ((StoriesListFragment) listener).showPurchaseError(4);
                return;
            case 1:
                final BillingCallback listener2 = manager.listener;
                if (listener2 != null)
                    ((StoriesListFragment) listener2).showPurchaseError(4);
                return;
            case 2:
                final BillingCallback listener1 = manager.listener;
                if (listener1 != null) {
                    Set skus = manager.getOwnedSkus();
                    ((StoriesListFragment) listener1).applyPurchases(skus);
                }
                return;
            case 3:
                final BillingCallback listener4 = manager.listener;
                if (listener4 != null) {
                    final StoriesListFragment storiesFragment = (StoriesListFragment) listener4;
                    final Context context = storiesFragment.getContext();
                    // A null context skips the dialog entirely, for example when the fragment is
                    // no longer attached.
                    if (context != null) {
                        final AppSettings storeManager = storiesFragment.storeManager;
                        StringResolver session = null;
                        if (storeManager != null)
                            session = storeManager.session;
                        // With no AppSettings or no session, both title and message stay null, and
                        // the dialog is still shown with the icon alone.
                        Object obj = null;
                        final StoryDialogs dialogs = storiesFragment.getDialogHelper();
                        String title = null;
                        if (session != null)
                            title = session.resolve(context, "dialog_purchase_pending");
                        if (session != null)
                            obj = session.resolve(context, "dialog_purchase_pending_message");
                        dialogs.showMessageDialog(R.drawable.ic_info, title, (String) obj);
                    }
                }
                return;
            default:
                b_2 billingClient = manager.billingClient;
                // Both a null client and a false a() lead to the else branch, which is logged as a
                // retry.
                if (billingClient != null && billingClient.a()) {
                    Log.d("BillingManager", "query for purchases...");
                    final b_2 billingClient1 = manager.billingClient;
                    f_2 result = null;
                    if (billingClient1 != null) {
                        // a() is checked again on the re-read field. If it now returns false,
                        // r_2.j becomes the result and failureEvent(2, 9, result) goes to f.U.
                        if (!billingClient1.a()) {
                            final y_2 reporter = billingClient1.f;
                            result = r_2.j;
                            reporter.U(app.support.AppHelper.failureEvent(2, 9, result));
                            com.google.android.gms.internal.play_billing.c_2 ignored = com.google.android.gms.internal.play_billing.e_2.c;
                        } else if (TextUtils.isEmpty("inapp")) {
                            p_2.e("BillingClient", "Please provide a valid product type.");
                            result = r_2.e;
                            billingClient1.f.U(app.support.AppHelper.failureEvent(50, 9, result));
                            com.google.android.gms.internal.play_billing.c_2 ignored = com.google.android.gms.internal.play_billing.e_2.c;
                        } else if (billingClient1.f(new o_2(billingClient1, "inapp", manager, 2), 30000L, new j_2(billingClient1, manager, 10), billingClient1.b()) != null) {
                            return;
                        } else {
                            // When f returns null, the result comes from d() and is sent with
                            // failure codes 25 and 9.
                            result = billingClient1.d();
                            billingClient1.f.U(app.support.AppHelper.failureEvent(25, 9, result));
                            com.google.android.gms.internal.play_billing.c_2 ignored = com.google.android.gms.internal.play_billing.e_2.c;
                        }
                        // Every path that did not return reaches here, and manager.g receives the
                        // chosen result with i_2.f.
                        manager.g(result, i_2.f);
                    }
                } else {
                    Log.d("BillingManager", "query purchases - billing client not ready, try again");
                    final Activity activity = manager.activity;
                    // The weak reference does not keep the application context alive. With no
                    // activity it holds null.
                    final WeakReference weakReference = new WeakReference(activity != null ? activity.getApplicationContext() : null);
                    final DispatchRunnable dispatchRunnable = new DispatchRunnable(weakReference, 3, manager);
                    ThreadUtils.backgroundExecutor.execute(dispatchRunnable);
                }
        }
    }

}
