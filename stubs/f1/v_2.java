// Stand-in for the Play Billing library's purchases-updated broadcast receiver.
package f1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.p_2;

import org.json.JSONException;

import java.util.ArrayList;

/** Receives purchase flow outcomes (sent by ProxyBillingActivity) and hands them to {@code a}. */
public final class v_2 extends BroadcastReceiver {
    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";
    public final k_2 a;

    public v_2(k_2 listener) {
        this.a = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        f_2 result = r_2.a(p_2.c("BillingBroadcastManager", extras), p_2.a("BillingBroadcastManager", extras));
        ArrayList<Purchase> purchases = new ArrayList<>();
        // Only the list keys are read here, whereas the Play Billing library also takes a single
        // purchase under INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE.
        ArrayList<String> data = extras != null ? extras.getStringArrayList("INAPP_PURCHASE_DATA_LIST") : null;
        ArrayList<String> signatures = extras != null ? extras.getStringArrayList("INAPP_DATA_SIGNATURE_LIST") : null;
        if (data != null && signatures != null) {
            for (int i = 0; i < data.size() && i < signatures.size(); i++) {
                try {
                    purchases.add(new Purchase(data.get(i), signatures.get(i)));
                } catch (JSONException e) {
                    p_2.e("BillingBroadcastManager", "Got an exception trying to decode the purchase: " + e);
                }
            }
        }
        if (a != null) {
            a.f(result, purchases);
        }
    }
}
