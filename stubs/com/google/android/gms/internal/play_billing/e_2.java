// Stand-in for the Play Billing library's immutable list.
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;
import java.util.Collection;

public abstract class e_2 extends AbstractList {
    /** The empty list. */
    public static final c_2 c = new c_2(new Object[0]);

    /** An immutable copy of {@code items}. */
    public static e_2 k(Collection items) {
        return items.isEmpty() ? c : new c_2(items.toArray());
    }
}
