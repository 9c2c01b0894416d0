// Stand-in for datatransport's scheduler and uploader steps.
package s2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.HashMap;

/**
 * Two steps, by kind. Kind 0 (scheduler, transport context, event) is a critical section that
 * stores the event: run it with {@code b()}. Kind 1 (event store, update SQL, count SQL) is a
 * database step, run with {@code a(db)}: it counts the events of the given ids as one more upload
 * attempt, then drops the events that reached the attempt limit and returns their count per
 * transport.
 */
public final class a_2 implements v2.b_2, u2.j_2 {
    private final Object first;
    private final Object second;
    private final Object third;

    public a_2(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public Object b() {
        b_2 scheduler = (b_2) first;
        ((u2.l_2) scheduler.e).persist((o2.j_2) second, (o2.h_2) third);
        return null;
    }

    @Override
    public Object a(SQLiteDatabase db) {
        db.execSQL((String) second);
        HashMap<String, Long> dropped = new HashMap<>();
        try (Cursor cursor = db.rawQuery((String) third, null)) {
            while (cursor.moveToNext()) {
                dropped.put(cursor.getString(1), cursor.getLong(0));
            }
        }
        if (!dropped.isEmpty()) {
            Log.w("EventStore", "dropping events that reached the attempt limit: " + dropped);
            SQLiteStatement delete = db.compileStatement("DELETE FROM events WHERE num_attempts >= ?");
            delete.bindLong(1, 16);
            delete.executeUpdateDelete();
        }
        return dropped;
    }
}
