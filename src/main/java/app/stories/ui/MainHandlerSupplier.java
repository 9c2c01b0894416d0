package app.stories.ui;

import android.os.Handler;
import android.os.Looper;

import app.collections.AbstractSupplier;
import app.functions.Supplier;

/**
 * Supplies a Handler bound to the main looper.
 */
public final class MainHandlerSupplier extends AbstractSupplier implements Supplier {
    public static final MainHandlerSupplier INSTANCE = new MainHandlerSupplier();

    @Override
    public final Object get() {
        // Each call creates a new Handler. Callers never share one instance.
        return new Handler(Looper.getMainLooper());
    }
}
