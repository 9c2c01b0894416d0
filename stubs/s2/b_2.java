// Stand-in for datatransport's DefaultScheduler (the part FileTask's schedule step calls).
package s2;

import java.util.logging.Logger;

/** Schedules events: finds their backend in {@code c} and stores them under the guard {@code e}. */
public final class b_2 {
    public static final Logger f = Logger.getLogger(b_2.class.getName());
    public final p2.e_2 c;
    /** The guard; it is the event store ({@link u2.l_2}). */
    public final v2.c_2 e;

    public b_2(p2.e_2 c, v2.c_2 e) {
        this.c = c;
        this.e = e;
    }
}
