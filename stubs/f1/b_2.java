// Stand-in for the Play Billing library's BillingClient (the part this app calls).
package f1;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.internal.play_billing.p_2;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The billing client. It is ready only while bound to the Play Store's billing service, which
 * DispatchRunnable kind 3 looks for; with no store on the device it stays disconnected and every
 * request answers with an error, so nothing is ever bought.
 */
public final class b_2 {
    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public volatile int a;
    /** The library version sent to the billing service. */
    public final String b = "stand-in-1";
    /** Main-thread handler: timeouts and listener calls run on it. */
    public final Handler c = new Handler(Looper.getMainLooper());
    /** Holds the purchases-updated receiver ({@link v_2} in {@code d_3}). */
    public final i.y_2 d;
    public final Context e;
    /** Billing event logger. */
    public final i.y_2 f;
    /** The bound billing service, null while not connected. */
    public volatile IBinder g;
    public q_2 h;
    /**
     * Features the billing service supports (subscriptions, extra params, pending purchases,
     * offer tokens, package names, multi-item, product details, alternative billing). This
     * stand-in speaks no store protocol to ask, so they stay false.
     */
    public boolean i, k, l, m, n, o, p, s;
    public boolean acknowledgeSupported;
    public ExecutorService t;

    public b_2(Context context, k_2 purchasesListener) {
        this.e = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.f = new i.y_2(0, null);
        this.d = new i.y_2(1, new v_2(purchasesListener));
    }

    /** Whether the client is connected to a billing service. */
    public boolean a() {
        return a == 2 && g != null;
    }

    /** The handler timeouts are posted on. */
    public Handler b() {
        return c;
    }

    /** Reports a purchase-flow result to the purchases-updated listener on the main thread. */
    public void c(f_2 result) {
        c.post(() -> ((v_2) d.d_3).a.f(result, null));
    }

    /** The result for a request that could not be submitted: the client is not connected. */
    public f_2 d() {
        return r_2.j;
    }

    /**
     * Runs {@code task} on the client's executor; if it has not finished after the timeout,
     * it is cancelled and {@code onTimeout} runs on {@code handler}. Returns null when the task
     * cannot be submitted.
     */
    public synchronized Future f(Callable task, long timeoutMillis, Runnable onTimeout, Handler handler) {
        if (t == null) {
            // A cached pool here; the billing library uses a fixed pool sized to the processor
            // count.
            t = Executors.newCachedThreadPool();
        }
        try {
            Future future = t.submit(task);
            if (onTimeout != null) {
                // Waits the full timeout here; the billing library cancels after 95% of it.
                handler.postDelayed(() -> {
                    if (!future.isDone()) {
                        future.cancel(true);
                        p_2.e("BillingClient", "Async task is taking too long, cancel it!");
                        onTimeout.run();
                    }
                }, timeoutMillis);
            }
            return future;
        } catch (Exception e) {
            p_2.f("BillingClient", "Async task throws exception!", e);
            return null;
        }
    }
}
