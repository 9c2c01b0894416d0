package story;

import android.os.Handler;
import android.os.Looper;

// Creates the main-thread handler that StoryFragment obtains lazily.
public final class MainHandlerProvider extends d5.f_2 implements c5.a_2 {
    public static final MainHandlerProvider INSTANCE = new MainHandlerProvider();

    @Override
    public final Object a() {
        // Bound to the main looper, so posted runnables touch views on the UI thread.
        return new Handler(Looper.getMainLooper());
    }
}
