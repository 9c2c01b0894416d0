// Stand-in for androidx.recyclerview's GridLayoutManager (the part this app calls).
package androidx.recyclerview.widget;

/**
 * Arranges a RecyclerView's items in lines of spanCount items; orientation 0 lays the lines out
 * horizontally (scrolling sideways), 1 vertically. The RecyclerView does the layout with these.
 */
public class GridLayoutManager {
    public final int spanCount;
    public final int orientation;
    RecyclerView recyclerView;

    public GridLayoutManager(int spanCount, int orientation) {
        this.spanCount = Math.max(1, spanCount);
        this.orientation = orientation;
    }

    /** Puts the line of position at offset pixels from the list's start edge and lays out again. */
    public void scrollToPositionWithOffset(int position, int offset) {
        if (recyclerView != null) {
            recyclerView.jumpTo(position, offset);
        }
    }
}
