// Stand-in for androidx.recyclerview's RecyclerView.Adapter (the part this app calls).
package x0;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Supplies the items of a RecyclerView: a() is the item count, d() creates a view holder and c()
 * binds one to a position. a.b() tells the observing RecyclerView that the data set changed.
 */
public abstract class g0_2 {
    public final Observers a = new Observers();

    public abstract int a();

    public abstract e1_2 d(RecyclerView parent);

    public abstract void c(e1_2 holder, int position);

    /** The observers (one per RecyclerView showing the adapter) of data set changes. */
    public static final class Observers extends android.database.Observable<Runnable> {
        // notifyDataSetChanged
        public void b() {
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).run();
                }
            }
        }
    }
}
