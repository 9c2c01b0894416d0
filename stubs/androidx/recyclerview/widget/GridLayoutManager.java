// Stand-in for androidx.recyclerview's GridLayoutManager (the part this app calls).
package androidx.recyclerview.widget;

/**
 * The app's layout for its RecyclerView: one span, horizontal (the only one it creates); the
 * RecyclerView lays its items out side by side.
 */
public class GridLayoutManager {
    RecyclerView recyclerView;

    /**
     * Both arguments are ignored here, unlike androidx.
     */
    public GridLayoutManager(int spanCount, int orientation) {
    }

    /** Puts position at offset pixels from the list's start edge and lays out again. */
    public void scrollToPositionWithOffset(int position, int offset) {
        if (recyclerView != null) {
            recyclerView.jumpTo(position, offset);
        }
    }
}
