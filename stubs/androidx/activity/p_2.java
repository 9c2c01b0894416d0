// Stand-in for androidx.core's IntentCompat (the part this app calls).
package androidx.activity;

import android.content.Intent;
import android.os.ResultReceiver;

/**
 * Intent helper: reads the "receiver" extra with the typed getParcelableExtra of API 33+.
 */
public final class p_2 {
    public static ResultReceiver f(Intent intent) {
        return intent.getParcelableExtra("receiver", ResultReceiver.class);
    }
}
