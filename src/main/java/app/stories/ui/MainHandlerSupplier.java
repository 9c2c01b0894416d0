/*
 * Supplies a new Handler on the main looper at each get call, from one shared instance that holds
 * no state.
 */
package app.stories.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public final class MainHandlerSupplier implements Supplier {
    public static final MainHandlerSupplier INSTANCE = new MainHandlerSupplier();

    @Override
    public final Object get() {
        return new Handler(Looper.getMainLooper());
    }
}
