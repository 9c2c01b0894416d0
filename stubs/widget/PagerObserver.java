// Stand-in for androidx.viewpager's ViewPager.PagerObserver (the part this app calls).
package widget;

import android.database.DataSetObserver;

import app.pager.PagerView;

public final class PagerObserver extends DataSetObserver {
    public final PagerView pager;

    public PagerObserver(PagerView pager) {
        this.pager = pager;
    }

    @Override
    public void onChanged() {
        pager.dataSetChanged();
    }

    @Override
    public void onInvalidated() {
        pager.dataSetChanged();
    }
}
