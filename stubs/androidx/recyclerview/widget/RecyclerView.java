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

import x0.e1_2;
import x0.g0_2;

/**
 * Shows the items of its adapter in lines laid out by its GridLayoutManager. Only the lines in
 * view have child views; holders of lines that leave the view go to a pool and are bound again
 * for the lines that come in. The list scrolls by drag and scrollBy, and jumps to a position
 * through its layout's scrollToPositionWithOffset.
 */
public class RecyclerView extends ViewGroup {
    private GridLayoutManager layout;
    private g0_2 adapter;
    private final Runnable observer = () -> {
        dataChanged = true;
        requestLayout();
    };
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();
    /** Holders whose views are children now. */
    private final ArrayList<e1_2> attached = new ArrayList<>();
    private final ArrayList<e1_2> pool = new ArrayList<>();
    /** The first line in view and the offset of its leading edge from the padded start (<= 0 once laid out). */
    private int anchorLine;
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
        public abstract void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    public void setLayoutManager(GridLayoutManager layoutManager) {
        layout = layoutManager;
        layoutManager.recyclerView = this;
        anchorLine = 0;
        anchorOffset = 0;
        requestLayout();
    }

    public void setAdapter(g0_2 newAdapter) {
        if (adapter != null) {
            adapter.a.unregisterObserver(observer);
        }
        adapter = newAdapter;
        newAdapter.a.registerObserver(observer);
        dataChanged = true;
        requestLayout();
    }

    // addOnScrollListener
    public void h(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    /** The adapter position of a child view, or -1 when it is not an item of this list. */
    public int getChildAdapterPosition(View child) {
        for (e1_2 holder : attached) {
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
        anchorLine = Math.max(0, position) / layout.spanCount;
        anchorOffset = offset;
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
        boolean vertical = layout.orientation == 1;
        int consumed = fill(vertical ? y : x);
        if (consumed != 0) {
            layoutAndNotify(vertical ? 0 : consumed, vertical ? consumed : 0);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? getSuggestedMinimumWidth() : MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED ? getSuggestedMinimumHeight() : MeasureSpec.getSize(heightSpec);
        if (layout != null && adapter != null && adapter.a() > 0) {
            boolean vertical = layout.orientation == 1;
            int crossSpec = vertical ? widthSpec : heightSpec;
            if (MeasureSpec.getMode(crossSpec) != MeasureSpec.EXACTLY) {
                // A wrapping cross axis takes the size of the first item in view, once per span.
                int padding = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
                int available = MeasureSpec.getMode(crossSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 4 : MeasureSpec.getSize(crossSpec) - padding;
                e1_2 holder;
                if (!attached.isEmpty()) {
                    holder = attached.get(0);
                } else {
                    holder = pool.isEmpty() ? adapter.d(this) : pool.remove(pool.size() - 1);
                    holder.position = Math.min(anchorLine * layout.spanCount, adapter.a() - 1);
                    adapter.c(holder, holder.position);
                    pool.add(holder);
                }
                View child = holder.itemView;
                int mainSize = vertical ? MeasureSpec.getSize(heightSpec) - getPaddingTop() - getPaddingBottom() : MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight();
                measureItem(child, mainSize, available / layout.spanCount);
                MarginLayoutParams lp = params(child);
                int cross = vertical ? child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin : child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                int size = cross * layout.spanCount + padding;
                if (MeasureSpec.getMode(crossSpec) == MeasureSpec.AT_MOST) {
                    size = Math.min(size, MeasureSpec.getSize(crossSpec));
                }
                if (vertical) {
                    width = size;
                } else {
                    height = size;
                }
            }
        }
        setMeasuredDimension(width, height);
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
        for (e1_2 holder : attached) {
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
     * Moves the content by delta pixels along the layout's axis (positive scrolls toward the end)
     * as far as the items allow, then lays out the lines in view. Returns the pixels moved.
     */
    private int fill(int delta) {
        if (layout == null || adapter == null) {
            return 0;
        }
        boolean vertical = layout.orientation == 1;
        int span = layout.spanCount;
        int count = adapter.a();
        int lines = (count + span - 1) / span;
        int size = vertical ? getHeight() - getPaddingTop() - getPaddingBottom() : getWidth() - getPaddingLeft() - getPaddingRight();
        int crossSize = vertical ? getWidth() - getPaddingLeft() - getPaddingRight() : getHeight() - getPaddingTop() - getPaddingBottom();
        HashMap<Integer, e1_2> old = new HashMap<>();
        for (e1_2 holder : attached) {
            old.put(holder.position, holder);
        }
        HashMap<Integer, e1_2> bound = new HashMap<>();
        ArrayList<e1_2> placed = new ArrayList<>();
        int fix = 0;
        if (lines > 0 && size > 0) {
            if (anchorLine >= lines) {
                anchorLine = lines - 1;
                anchorOffset = 0;
            }
            int offset = anchorOffset - delta;
            // Lines come in at the start while there is room before the first one.
            while (offset > 0 && anchorLine > 0) {
                anchorLine--;
                offset -= lineSize(anchorLine, count, size, crossSize, old, bound);
            }
            if (offset > 0) {
                fix -= offset;
                offset = 0;
            }
            while (anchorLine < lines - 1 && offset + lineSize(anchorLine, count, size, crossSize, old, bound) <= 0) {
                offset += lineSize(anchorLine, count, size, crossSize, old, bound);
                anchorLine++;
            }
            // With the last line in view, the end of the list stays at the end edge.
            int end = offset;
            int line = anchorLine;
            while (line < lines && end < size) {
                end += lineSize(line++, count, size, crossSize, old, bound);
            }
            if (line == lines && end < size && (anchorLine > 0 || offset < 0)) {
                fix += size - end;
                offset += size - end;
                while (offset > 0 && anchorLine > 0) {
                    anchorLine--;
                    offset -= lineSize(anchorLine, count, size, crossSize, old, bound);
                }
                if (offset > 0) {
                    fix -= offset;
                    offset = 0;
                }
            }
            anchorOffset = offset;
            int cell = crossSize / span;
            for (line = anchorLine; line < lines && offset < size; line++) {
                int lineSize = lineSize(line, count, size, crossSize, old, bound);
                for (int position = line * span; position < Math.min(count, (line + 1) * span); position++) {
                    e1_2 holder = bound.get(position);
                    View child = holder.itemView;
                    MarginLayoutParams lp = params(child);
                    int main = offset + (vertical ? lp.topMargin : lp.leftMargin);
                    int cross = (position - line * span) * cell + (vertical ? lp.leftMargin : lp.topMargin);
                    int left = getPaddingLeft() + (vertical ? cross : main);
                    int top = getPaddingTop() + (vertical ? main : cross);
                    if (child.getParent() == null) {
                        addViewInLayout(child, -1, lp, true);
                    }
                    child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                    placed.add(holder);
                }
                offset += lineSize;
            }
        }
        for (e1_2 holder : attached) {
            if (!placed.contains(holder)) {
                removeViewInLayout(holder.itemView);
                pool.add(holder);
            }
        }
        for (e1_2 holder : bound.values()) {
            if (!placed.contains(holder) && !attached.contains(holder)) {
                pool.add(holder);
            }
        }
        // The children are kept in the order of their positions.
        detachAllViewsFromParent();
        for (e1_2 holder : placed) {
            attachViewToParent(holder.itemView, -1, holder.itemView.getLayoutParams());
        }
        attached.clear();
        attached.addAll(placed);
        invalidate();
        return delta - fix;
    }

    /** The size along the axis of a line, binding and measuring the holders of its items. */
    private int lineSize(int line, int count, int size, int crossSize, HashMap<Integer, e1_2> old, HashMap<Integer, e1_2> bound) {
        boolean vertical = layout.orientation == 1;
        int span = layout.spanCount;
        int max = 0;
        for (int position = line * span; position < Math.min(count, (line + 1) * span); position++) {
            e1_2 holder = bound.get(position);
            if (holder == null) {
                holder = old.remove(position);
                boolean bind = holder == null || dataChanged;
                if (holder == null) {
                    holder = pool.isEmpty() ? adapter.d(this) : pool.remove(pool.size() - 1);
                }
                if (bind) {
                    holder.position = position;
                    adapter.c(holder, position);
                }
                measureItem(holder.itemView, size, crossSize / span);
                bound.put(position, holder);
            }
            View child = holder.itemView;
            MarginLayoutParams lp = params(child);
            max = Math.max(max, vertical ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin : child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
        }
        return max;
    }

    private void measureItem(View child, int mainSize, int cellSize) {
        boolean vertical = layout.orientation == 1;
        MarginLayoutParams lp = params(child);
        int mainSpec = itemSpec(mainSize - (vertical ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin), vertical ? lp.height : lp.width, false);
        int crossSpec = itemSpec(cellSize - (vertical ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin), vertical ? lp.width : lp.height, true);
        child.measure(vertical ? crossSpec : mainSpec, vertical ? mainSpec : crossSpec);
    }

    private static int itemSpec(int available, int wanted, boolean cross) {
        if (wanted >= 0) {
            return MeasureSpec.makeMeasureSpec(wanted, MeasureSpec.EXACTLY);
        }
        if (wanted == LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(Math.max(0, available), MeasureSpec.EXACTLY);
        }
        // Wrapped items may take the cell across the axis and any length along it.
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
        return true;
    }

    /** A move past the touch slop starts a drag; the drag scrolls the list with the finger. */
    private void track(MotionEvent event) {
        if (layout == null) {
            return;
        }
        boolean vertical = layout.orientation == 1;
        float at = vertical ? event.getY() : event.getX();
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
                    scrollBy(vertical ? 0 : delta, vertical ? delta : 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchDown = false;
                dragging = false;
                break;
            default:
                break;
        }
    }
}
