package story;

import android.os.Handler;
import android.os.Looper;

// Creates the main-thread handler that StoryFragment obtains lazily.
public final class MainHandlerProvider implements java.util.function.Supplier {
    public static final MainHandlerProvider INSTANCE = new MainHandlerProvider();

    @Override
    public final Object get() {
        // Bound to the main looper, so posted runnables touch views on the UI thread.
        return new Handler(Looper.getMainLooper());
    }
}
