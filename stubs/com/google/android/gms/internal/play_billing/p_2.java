// Stand-in for the Play Billing library's logging and bundle helpers.
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.util.Log;

public final class p_2 {
    /** The response code in a billing service answer; 6 (error) when there is none. */
    public static int a(String tag, Bundle bundle) {
        // A bundle with no code gives 6 here, where Play Billing reads a missing code as OK (0).
        if (bundle == null || !bundle.containsKey("RESPONSE_CODE")) {
            e(tag, "No response code in the answer, assuming error.");
            return 6;
        }
        return bundle.getInt("RESPONSE_CODE", 6);
    }

    /** The debug message in a billing service answer, or "". */
    public static String c(String tag, Bundle bundle) {
        String message = bundle != null ? bundle.getString("DEBUG_MESSAGE") : null;
        return message != null ? message : "";
    }

    public static void d(String tag, String message) {
        Log.v(tag, message);
    }

    public static void e(String tag, String message) {
        Log.w(tag, message);
    }

    public static void f(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }
}
