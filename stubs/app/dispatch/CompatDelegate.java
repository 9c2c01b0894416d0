// Stand-in for appcompat's AppCompatDelegate (the part this app calls).
package app.dispatch;

public final class CompatDelegate {
    /** Runs its tasks one at a time, each on a new thread. */
    public static final SerialExecutor serialExecutor = new SerialExecutor(task -> new Thread(task).start());

    private CompatDelegate() {
    }
}
