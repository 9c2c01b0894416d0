/*
 * Shared thread pools for background work and a main-looper Handler for posting work back to the
 * UI thread; the handler is set by init or created lazily on first post.
 */
package app.support;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ThreadUtils {

    public static final ThreadPoolExecutor backgroundExecutor;
    public static final ExecutorService cachedExecutor;
    public static Handler mainHandler;

    static {
        cachedExecutor = Executors.newCachedThreadPool();
        // With an unbounded queue, work waits in the queue rather than adding threads beyond the
        // two core ones.
        backgroundExecutor = new ThreadPoolExecutor(
                2,
                8,
                7, TimeUnit.SECONDS, // idle timeout
                new LinkedBlockingQueue<Runnable>()
        );
        // Lets even core threads end after 7 idle seconds.
        backgroundExecutor.allowCoreThreadTimeOut(true);
    }

    public static void runOnMainThread(Context context, Runnable runnable) {
        if (mainHandler == null){
            // Without a handler or a context the runnable is dropped silently.
            if (context == null) {
                return;
            }
            mainHandler = new Handler(context.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    public static void init(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }
}
