// Stand-in for androidx.recyclerview's RecyclerView (the part this app calls).
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the items of its adapter side by side in one row that scrolls sideways (the app's
 * GridLayoutManager: one span, horizontal). Only the items in view have child views; holders of
 * items that leave the view go to a pool and are bound again for the items that come in. The list
 * scrolls by drag and scrollBy, and jumps to a position through its layout's
 * scrollToPositionWithOffset.
 */
public class RecyclerView extends ViewGroup {
    private GridLayoutManager layout;
    private Adapter adapter;
    private final Runnable observer = () -> {
        dataChanged = true;
        requestLayout();
    };
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();
    /** Holders whose views are children now. */
    private final ArrayList<ViewHolder> attached = new ArrayList<>();
    private final ArrayList<ViewHolder> pool = new ArrayList<>();
    /** The first item in view and the offset of its left edge from the padded start (<= 0 once laid out). */
    private int anchor;
    private int anchorOffset;
    private boolean dataChanged;
    private int shownFirst = -1;
    private int shownLast = -1;
    private final int touchSlop;
    private boolean touchDown;
    private boolean dragging;
    private float lastTouch;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Listens to scrolling; onScrolled(0, 0) follows a layout that changed the items in view. */
    public abstract static class OnScrollListener {
        /**
         * Scroll state changes are never reported here; androidx's listener also has
         * onScrollStateChanged.
         */
        public abstract void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    public void setLayoutManager(GridLayoutManager layoutManager) {
        layout = layoutManager;
        layoutManager.recyclerView = this;
        anchor = 0;
        anchorOffset = 0;
        requestLayout();
    }

    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) {
            adapter.mObservable.unregisterObserver(observer);
        }
        adapter = newAdapter;
        newAdapter.mObservable.registerObserver(observer);
        dataChanged = true;
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    /** The adapter position of a child view, or -1 when it is not an item of this list. */
    public int getChildAdapterPosition(View child) {
        for (ViewHolder holder : attached) {
            if (holder.itemView == child) {
                return holder.position;
            }
        }
        return -1;
    }

    void jumpTo(int position, int offset) {
        if (layout == null) {
            return;
        }
        anchor = Math.max(0, position);
        anchorOffset = offset;
        // Lays out at once when the list has a size here, while androidx only records the position
        // and requests a layout.
        if (getWidth() > 0 && getHeight() > 0) {
            layoutAndNotify();
        } else {
            requestLayout();
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        if (layout == null || adapter == null) {
            return;
        }
        int consumed = fill(x);
        if (consumed != 0) {
            layoutAndNotify(consumed, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutAndNotify();
    }

    private void layoutAndNotify() {
        fill(0);
        layoutAndNotify(0, 0);
    }

    /** Tells the listeners of a scroll, or (dx = dy = 0) of a layout that changed the items in view. */
    private void layoutAndNotify(int dx, int dy) {
        int first = Integer.MAX_VALUE;
        int last = -1;
        for (ViewHolder holder : attached) {
            first = Math.min(first, holder.position);
            last = Math.max(last, holder.position);
        }
        boolean rebound = dataChanged;
        dataChanged = false;
        if (dx == 0 && dy == 0 && !rebound && first == shownFirst && last == shownLast) {
            return;
        }
        shownFirst = first;
        shownLast = last;
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(this, dx, dy);
        }
    }

    /**
     * Moves the content by delta pixels sideways (positive scrolls toward the end) as far as the
     * items allow, then lays out the items in view. Returns the pixels moved.
     */
    private int fill(int delta) {
        if (layout == null || adapter == null) {
            return 0;
        }
        int count = adapter.getItemCount();
        int size = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        HashMap<Integer, ViewHolder> old = new HashMap<>();
        for (ViewHolder holder : attached) {
            old.put(holder.position, holder);
        }
        HashMap<Integer, ViewHolder> bound = new HashMap<>();
        ArrayList<ViewHolder> placed = new ArrayList<>();
        int fix = 0;
        if (count > 0 && size > 0) {
            if (anchor >= count) {
                anchor = count - 1;
                anchorOffset = 0;
            }
            int offset = anchorOffset - delta;
            // Items come in at the start while there is room before the first one.
            while (offset > 0 && anchor > 0) {
                anchor--;
                offset -= itemSize(anchor, height, old, bound);
            }
            if (offset > 0) {
                fix -= offset;
                offset = 0;
            }
            while (anchor < count - 1 && offset + itemSize(anchor, height, old, bound) <= 0) {
                offset += itemSize(anchor, height, old, bound);
                anchor++;
            }
            // With the last item in view, the end of the list stays at the end edge.
            int end = offset;
            int position = anchor;
            while (position < count && end < size) {
                end += itemSize(position++, height, old, bound);
            }
            if (position == count && end < size && (anchor > 0 || offset < 0)) {
                fix += size - end;
                offset += size - end;
                while (offset > 0 && anchor > 0) {
                    anchor--;
                    offset -= itemSize(anchor, height, old, bound);
                }
                if (offset > 0) {
                    fix -= offset;
                    offset = 0;
                }
            }
            anchorOffset = offset;
            for (position = anchor; position < count && offset < size; position++) {
                int width = itemSize(position, height, old, bound);
                ViewHolder holder = bound.get(position);
                View child = holder.itemView;
                MarginLayoutParams lp = params(child);
                int left = getPaddingLeft() + offset + lp.leftMargin;
                int top = getPaddingTop() + lp.topMargin;
                if (child.getParent() == null) {
                    addViewInLayout(child, -1, lp, true);
                }
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                placed.add(holder);
                offset += width;
            }
        }
        for (ViewHolder holder : attached) {
            if (!placed.contains(holder)) {
                removeViewInLayout(holder.itemView);
                pool.add(holder);
            }
        }
        for (ViewHolder holder : bound.values()) {
            if (!placed.contains(holder) && !attached.contains(holder)) {
                pool.add(holder);
            }
        }
        // The children are kept in the order of their positions.
        detachAllViewsFromParent();
        for (ViewHolder holder : placed) {
            attachViewToParent(holder.itemView, -1, holder.itemView.getLayoutParams());
        }
        attached.clear();
        attached.addAll(placed);
        invalidate();
        return delta - fix;
    }

    /** The width with margins of an item, binding and measuring its holder. */
    private int itemSize(int position, int height, HashMap<Integer, ViewHolder> old, HashMap<Integer, ViewHolder> bound) {
        ViewHolder holder = bound.get(position);
        if (holder == null) {
            holder = old.remove(position);
            boolean bind = holder == null || dataChanged;
            if (holder == null) {
                // Any pooled holder is reused for any item here; unlike androidx there are no view
                // types, and onCreateViewHolder gets no type.
                holder = pool.isEmpty() ? adapter.onCreateViewHolder(this) : pool.remove(pool.size() - 1);
            }
            if (bind) {
                holder.position = position;
                adapter.onBindViewHolder(holder, position);
            }
            View child = holder.itemView;
            MarginLayoutParams lp = params(child);
            child.measure(itemSpec(getWidth() - getPaddingLeft() - getPaddingRight() - lp.leftMargin - lp.rightMargin, lp.width, false),
                    itemSpec(height - lp.topMargin - lp.bottomMargin, lp.height, true));
            bound.put(position, holder);
        }
        MarginLayoutParams lp = params(holder.itemView);
        return holder.itemView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    private static int itemSpec(int available, int wanted, boolean cross) {
        if (wanted >= 0) {
            return MeasureSpec.makeMeasureSpec(wanted, MeasureSpec.EXACTLY);
        }
        if (wanted == LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(Math.max(0, available), MeasureSpec.EXACTLY);
        }
        // Wrapped items may take the height of the list and any width.
        return cross ? MeasureSpec.makeMeasureSpec(Math.max(0, available), MeasureSpec.AT_MOST) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    private MarginLayoutParams params(View child) {
        LayoutParams lp = child.getLayoutParams();
        if (!(lp instanceof MarginLayoutParams)) {
            lp = lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp);
            child.setLayoutParams(lp);
        }
        return (MarginLayoutParams) lp;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        track(event);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        // Every touch is claimed here, even with no layout, while androidx returns false when it
        // has no layout manager.
        return true;
    }

    /** A move past the touch slop starts a drag; the drag scrolls the list with the finger. */
    private void track(MotionEvent event) {
        if (layout == null) {
            return;
        }
        float at = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown = true;
                dragging = false;
                lastTouch = at;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!touchDown) {
                    // A move without a down starts the gesture where it is.
                    touchDown = true;
                    lastTouch = at;
                    break;
                }
                int delta = (int) (lastTouch - at);
                if (!dragging && Math.abs(delta) > touchSlop) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging && delta != 0) {
                    lastTouch -= delta;
                    scrollBy(delta, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A lifted finger only ends the drag here; androidx's RecyclerView also flings the
                // list with the release velocity.
                touchDown = false;
                dragging = false;
                break;
            default:
                break;
        }
    }

    /** Holds one item view of a RecyclerView and the adapter position it was last bound to. */
    public static class ViewHolder {
        public final View itemView;
        public int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * Supplies the items of a RecyclerView: getItemCount, onCreateViewHolder creates a view holder
     * and onBindViewHolder binds one to a position. mObservable.notifyChanged() tells the
     * observing RecyclerView that the data set changed.
     */
    public abstract static class Adapter {
        public final AdapterDataObservable mObservable = new AdapterDataObservable();

        public abstract int getItemCount();

        public abstract ViewHolder onCreateViewHolder(RecyclerView parent);

        public abstract void onBindViewHolder(ViewHolder holder, int position);
    }

    /** The observers (one per RecyclerView showing the adapter) of data set changes. */
    public static final class AdapterDataObservable extends android.database.Observable<Runnable> {
        public void notifyChanged() {
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).run();
                }
            }
        }
    }
}
