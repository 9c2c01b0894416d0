/*
 * Base for pager adapters: subclasses supply the page lifecycle hooks, and notifyDataChanged
 * passes a change to two kinds of listener. It tells the single observer installed through
 * setObserver first, then everyone registered on observable. Reading and writing that observer
 * both lock on the adapter instance.
 */
package app.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import widget.PagerObserver;

public abstract class PagerAdapter {
    public DataSetObserver observer;
    public final DataSetObservable observable = new DataSetObservable();
    public final void notifyDataChanged() {
        synchronized (this) {
            DataSetObserver dataSetObserver = this.observer;
            if (dataSetObserver != null) {
                dataSetObserver.onChanged();
            }
        }
        // This call sits outside the synchronized block, so listeners registered on observable run
        // without holding the adapter's monitor.
        this.observable.notifyChanged();
    }

    public abstract void destroyItem(int i, Fragment item);

    public abstract void finishUpdate();

    public abstract void restoreState(Parcelable parcelable, ClassLoader classLoader);

    public abstract void startUpdate(ViewGroup viewGroup);
    public final void setObserver(PagerObserver observer) {
        synchronized (this) {
            this.observer = observer;
        }
    }
}
