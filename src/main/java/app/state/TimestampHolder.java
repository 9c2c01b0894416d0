/*
 * Holds the single process-wide stamp, in milliseconds, that AppStepRunnable compares against
 * sessionTimeoutMillis and sets after a server check.
 */
package app.state;

/** When the stories server was last checked for new stories (0 = check on the next list load). */
public final class TimestampHolder {
    private static final TimestampHolder INSTANCE = new TimestampHolder();

    public volatile long timestamp;

    public static TimestampHolder getInstance() {
        return INSTANCE;
    }
}
