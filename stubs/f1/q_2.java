// Stand-in for the Play Billing library's billing service connection.
package f1;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import billing.BillingManager;

import com.google.android.gms.internal.play_billing.p_2;

/** Tracks the bind to the billing service and tells the manager when setup finishes. */
public final class q_2 implements ServiceConnection {
    public final Object a = new Object();
    /** Set when the client ended the connection; later callbacks are ignored. */
    public boolean b;
    /** The manager told about setup; dropped when the connection ends. */
    public BillingManager c;
    private final b_2 client;

    public q_2(b_2 client, BillingManager listener) {
        this.client = client;
        this.c = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        p_2.d("BillingClient", "Billing service connected.");
        BillingManager listener;
        synchronized (a) {
            if (b) {
                return;
            }
            client.g = service;
            client.a = 2;
            listener = c;
            // Purchase flow outcomes come back from ProxyBillingActivity as broadcasts.
            v_2 receiver = (v_2) client.d.d_3;
            IntentFilter filter = new IntentFilter(v_2.ACTION);
            if (Build.VERSION.SDK_INT >= 33) {
                client.e.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                client.e.registerReceiver(receiver, filter);
            }
            client.d.c_3 = client.e;
        }
        if (listener != null) {
            client.c.post(() -> listener.onBillingSetupFinished(r_2.OK));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        p_2.e("BillingClient", "Billing service disconnected.");
        synchronized (a) {
            client.g = null;
            client.a = 0;
        }
    }
}
