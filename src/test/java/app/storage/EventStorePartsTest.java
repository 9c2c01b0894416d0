/*
 * Runs FileTask three times against one SQLite event store, then the acknowledger twice, and after
 * each stage reads the tables back through rows. The store, the clock fixed at 5000 and the "cct"
 * context are shared by both stages. The order of calls matters: the event ids 1 and 2 passed to
 * the second acknowledger are the rows the first two runs wrote.
 */
package app.storage;

import android.database.Cursor;

import billing.PurchaseAcknowledger;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** FileTask's schedule kind and PurchaseAcknowledger.b() (the uploader's failure step) on a SQLite event store. */
@RunWith(RobolectricTestRunner.class)
public class EventStorePartsTest {
    /**
     * Joins the first two columns of every result row as "a,b;" so that a whole table compares as
     * one string. For example, rows (1,5000) and (2,1234) give "1,5000;2,1234;". Each query passed
     * in must therefore select at least two columns.
     */
    private static String rows(u2.l_2 store, String sql) {
        return (String) store.d(db -> {
            StringBuilder sb = new StringBuilder();
            // The try-with-resources closes the cursor before the builder's text is returned.
            try (Cursor c = db.rawQuery(sql, null)) {
                while (c.moveToNext()) {
                    sb.append(c.getString(0)).append(',').append(c.getString(1)).append(';');
                }
            }
            return sb.toString();
        });
    }

    @Test
    public void scheduledEventsAreStoredAndFailedUploadsCounted() {
        u2.l_2 store = new u2.l_2(RuntimeEnvironment.getApplication(), null);
        // Every read of this clock gives 5000. That one value is the base for the stamped event
        // time and for both transport_contexts values checked below.
        w2.c_2 clock = () -> 5000L;
        s2.b_2 scheduler = new s2.b_2(new p2.e_2(Collections.singletonMap("cct", new m2.e_2(clock))), store);
        o2.j_2 cct = new o2.j_2("cct");
        m2.b_2 callback = new m2.b_2() {
        };
        new FileTask(scheduler, cct, callback, new o2.h_2("log", new byte[]{1}, 0), 3).run();
        new FileTask(scheduler, cct, callback, new o2.h_2("log", new byte[]{2}, 1234), 3).run();
        new FileTask(scheduler, new o2.j_2("none"), callback, new o2.h_2("log", new byte[]{3}, 0), 3).run();
        // The backend stamps an unset time; an unknown backend stores nothing.
        assertEquals("1,5000;2,1234;", rows(store, "SELECT _id, timestamp_ms FROM events"));

        // With no event ids, the expected context row is cct at 6000, that is, the clock's 5000
        // plus the 1000 passed in.
        new PurchaseAcknowledger(new t2.k_2(store, clock), Collections.emptyList(), cct, 1000L).b();
        assertEquals("cct,6000;", rows(store, "SELECT * FROM transport_contexts"));
        // The second call's 2000 gives 5000 + 2000 = 7000.
        new PurchaseAcknowledger(new t2.k_2(store, clock), Arrays.asList(1L, 2L), cct, 2000L).b();
        // Each failed event counts one attempt.
        assertEquals("1,1;2,1;", rows(store, "SELECT _id, num_attempts FROM events"));
        // The single cct row is replaced rather than joined by a second one, so the table still
        // holds one row per context name.
        assertEquals("cct,7000;", rows(store, "SELECT * FROM transport_contexts"));
    }
}
