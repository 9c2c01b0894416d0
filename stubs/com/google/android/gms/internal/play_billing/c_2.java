// Stand-in for the Play Billing library's array-backed immutable list.
package com.google.android.gms.internal.play_billing;

public final class c_2 extends e_2 {
    private final Object[] items;

    c_2(Object[] items) {
        this.items = items;
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
