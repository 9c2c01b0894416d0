// Stand-in for datatransport's clocks (the part this app calls).
package clock;

import android.os.SystemClock;

/** Kind 0 tells uptime (elapsed realtime), kind 1 wall time, both in milliseconds. */
public final class ClockSource {
    private final int kind;

    public ClockSource(int kind) {
        this.kind = kind;
    }

    public long getTime() {
        return kind == 1 ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
    }
}
