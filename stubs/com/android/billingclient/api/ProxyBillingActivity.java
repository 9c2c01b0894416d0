// Stand-in for the Play Billing library's ProxyBillingActivity.
package com.android.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.internal.play_billing.p_2;

/**
 * Opens the store's purchase screen (the BUY_INTENT extra) and sends its outcome back to the
 * billing client as the purchases-updated broadcast.
 */
public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        PendingIntent buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
        try {
            startIntentSenderForResult(buyIntent.getIntentSender(), 100, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            p_2.f("ProxyBillingActivity", "Got exception while trying to start a purchase flow.", e);
            relay(6, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        relay(resultCode == RESULT_CANCELED ? 1 : 6, data);
    }

    /** Broadcasts the store's answer; without one, {@code code} (1 cancelled, 6 error). */
    private void relay(int code, Intent data) {
        Intent outcome = new Intent(f1.v_2.ACTION).setPackage(getPackageName());
        if (data != null && data.getExtras() != null) {
            outcome.putExtras(data.getExtras());
        } else {
            outcome.putExtra("RESPONSE_CODE", code);
        }
        sendBroadcast(outcome);
        finish();
    }
}
