// Stand-in for appcompat's serial executor (the part this app calls).
package app.dispatch;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/** Runs its tasks one after another, in order, on the executor it is given. */
public final class SerialExecutor implements Executor {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor executor;
    private Runnable active;

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(Runnable task) {
        // DispatchRunnable kind 0 runs the task, then calls scheduleNext.
        tasks.add(new DispatchRunnable(this, 0, task));
        if (active == null) {
            scheduleNext();
        }
    }

    public synchronized void scheduleNext() {
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
