// Stand-in for datatransport's safe logging executor (the part this app calls).
package executors;

import android.util.Log;

import java.util.concurrent.Executor;

/** Runs tasks on the given executor; a task that throws is logged instead of killing the thread. */
public final class GuardedExecutor implements Executor {
    private final Executor delegate;

    public GuardedExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable task) {
        delegate.execute(() -> {
            try {
                task.run();
            } catch (Exception e) {
                Log.e("Executor", "Background execution failure.", e);
            }
        });
    }
}
