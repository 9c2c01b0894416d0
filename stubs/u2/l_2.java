// Stand-in for datatransport's SQLite event store (the part this app calls).
package u2;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Iterator;

/**
 * Events waiting for upload, in a SQLite database: table {@code events} (one row per event,
 * with its upload attempts) and {@code transport_contexts} (when each backend may be called
 * next). It is also the guard critical sections run under.
 */
public final class l_2 implements v2.c_2 {
    private final SQLiteOpenHelper helper;

    /** Opens (creating if needed) the event database {@code name}; null keeps it in memory. */
    public l_2(Context context, String name) {
        helper = new SQLiteOpenHelper(context, name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL, payload BLOB, num_attempts INTEGER NOT NULL DEFAULT 0)");
                db.execSQL("CREATE TABLE transport_contexts (backend_name TEXT PRIMARY KEY, next_request_ms INTEGER NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Runs {@code function} on the database in one transaction and returns its result. */
    public Object d(j_2 function) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            Object result = function.a(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public Object f(v2.b_2 criticalSection) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            Object result = criticalSection.b();
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /** The SQL list of event ids, e.g. "(1, 2, 3)"; only numbers are written. */
    public static String g(Iterable ids) {
        StringBuilder sb = new StringBuilder("(");
        Iterator it = ids.iterator();
        while (it.hasNext()) {
            sb.append(((Number) it.next()).longValue());
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        return sb.append(')').toString();
    }

    /** Stores {@code event} for the backend of {@code context}; returns its id. */
    public long persist(o2.j_2 context, o2.h_2 event) {
        // Every event is stored, whereas datatransport's store drops new events once its database
        // reaches its size limit.
        return (Long) d(db -> {
            ContentValues values = new ContentValues();
            values.put("backend_name", context.a);
            values.put("transport_name", event.a);
            values.put("timestamp_ms", event.c);
            values.put("payload", event.b);
            return db.insertOrThrow("events", null, values);
        });
    }
}
