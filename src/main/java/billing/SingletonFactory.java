/*
 * Supplies fresh objects on demand, one type per provider instance.
 */
package billing;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Every get() call builds a new object; only the three provider instances are shared.
 */
public final class SingletonFactory implements java.util.function.Supplier {

    public static final SingletonFactory handlerProvider = new SingletonFactory(0);
    public static final SingletonFactory listProvider = new SingletonFactory(1);
    public static final SingletonFactory setProvider = new SingletonFactory(2);

    public final int kind;

    public SingletonFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Kinds 0 and 1 give a main-looper Handler and an empty ArrayList; any other value,
        // including the setProvider's 2, gives an empty HashSet.
        switch (kind) {
            case 0: return new Handler(Looper.getMainLooper());
            case 1: return new ArrayList();
            default: return new HashSet();
        }
    }

}
