// Stand-in for the Play Billing library's empty purchase list constant.
package com.google.android.gms.internal.play_billing;

import java.util.List;

public final class i_2 {
    /** No purchases. */
    public static final List f = e_2.c;
}
