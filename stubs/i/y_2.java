// Stand-in for Play Billing library parts merged under this name: the params builder (kinds 8, 9),
// the billing event logger (kind 0) and the holder of the purchases-updated receiver (kind 1).
package i;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.internal.play_billing.b2_2;

public final class y_2 {
    public final int kind;
    /** Builder: product details or id. Receiver holder: the context it is registered with. */
    public Object c_3;
    /** Builder: offer token or product type. Receiver holder: the receiver. */
    public Object d_3;

    public y_2(int kind, Object d_3) {
        this.kind = kind;
        this.d_3 = d_3;
    }

    /** Logs a failed billing operation. */
    public void U(b2_2 event) {
        Log.w("BillingLogger", "billing failure: " + event);
    }

    /** Logs a billing operation. */
    public void V(b2_2 event) {
        Log.d("BillingLogger", "billing event: " + event);
    }

    /** Unregisters the purchases-updated receiver, if it was registered. */
    public void W() {
        if (c_3 != null) {
            ((Context) c_3).unregisterReceiver((BroadcastReceiver) d_3);
            c_3 = null;
        }
    }
}
