// Stand-in for the Play Billing library's billing log event.
package com.google.android.gms.internal.play_billing;

import f1.f_2;

/** One logged billing operation: why (reason code), which operation, and its result if any. */
public final class b2_2 {
    public final int reason;
    public final int operation;
    public final f_2 result;

    public b2_2(int reason, int operation, f_2 result) {
        this.reason = reason;
        this.operation = operation;
        this.result = result;
    }

    @Override
    public String toString() {
        return "operation " + operation + (result != null ? ", reason " + reason + ", result " + result : "");
    }
}
