// Stand-in for datatransport's "record next call time" step of the event store.
package u2;

import android.database.sqlite.SQLiteDatabase;

/** Records that the backend of {@code target} may be called again at {@code timestamp}. */
public final class f_2 implements j_2 {
    private final long timestamp;
    private final o2.j_2 target;

    public f_2(long timestamp, o2.j_2 target) {
        this.timestamp = timestamp;
        this.target = target;
    }

    @Override
    public Object a(SQLiteDatabase db) {
        db.execSQL("INSERT OR REPLACE INTO transport_contexts (backend_name, next_request_ms) VALUES (?, ?)", new Object[]{target.a, timestamp});
        return null;
    }
}
