// Stand-in for datatransport's event store database function.
package u2;

import android.database.sqlite.SQLiteDatabase;

/** Work on the event database, run inside a transaction by {@link l_2#d}. */
public interface j_2 {
    Object a(SQLiteDatabase db);
}
