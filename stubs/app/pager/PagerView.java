// Stand-in for androidx.viewpager's ViewPager (the part this app calls).
package app.pager;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import story.StoryAdapter;
import widget.PagerObserver;

/**
 * The app's merged copy of the view pager: its pages are the fragments of the StoryAdapter, laid
 * side by side and scrolled one page width at a time.
 */
public class PagerView extends ViewGroup {
    public static final int[] LAYOUT_ATTRS = {android.R.attr.layout_gravity};
    /** How far from the current item pages are kept alive. */
    private static final int OFFSCREEN_PAGES = 1;
    private static final int MAX_SETTLE_DURATION = 600;

    public PagerAdapter adapter;
    public int currentItem;
    /** Page change listeners; callers create the list on demand. */
    public List<OnPageChangeListener> mOnPageChangeListeners;
    public story.CurlPageTransformer transformer;
    /** Live pages: the adapter's item (a fragment) and its position. */
    private final ArrayList<Object[]> items = new ArrayList<>();
    private final Scroller scroller;
    private PagerObserver observer;
    private int scrollState;
    private boolean firstLayout = true;
    private int restoredItem = -1;
    private Parcelable restoredAdapterState;
    private ClassLoader restoredLoader;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private boolean dragging;
    private float initialX;
    private float initialY;
    private float lastX;

    public PagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        setAccessibilityDelegate(new WrappedAccessibilityDelegate(0, this));
    }

    private int getItemCount() {
        // The story pages plus the lead-in and lead-out pages.
        return adapter == null ? 0 : ((StoryAdapter) adapter).count + 2;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.setObserver(null);
            destroyAllItems();
            currentItem = 0;
            scrollTo(0, 0);
        }
        adapter = newAdapter;
        if (newAdapter == null) {
            return;
        }
        if (observer == null) {
            observer = new PagerObserver(this);
        }
        newAdapter.setObserver(observer);
        firstLayout = true;
        if (restoredItem >= 0) {
            newAdapter.restoreState(restoredAdapterState, restoredLoader);
            setCurrentItemInternal(restoredItem, false, 0);
            restoredItem = -1;
            restoredAdapterState = null;
            restoredLoader = null;
        } else {
            populate();
        }
        requestLayout();
    }

    /** Sets the page transformer that is applied to every page as the pager scrolls. */
    public void setPageTransformer(story.CurlPageTransformer pageTransformer) {
        // ViewPager's setPageTransformer also takes a drawing-order flag and sets a layer type on
        // the pages; this one keeps only the transformer.
        transformer = pageTransformer;
        transformPages();
    }

    public void setCurrentItem(int item) {
        // Before the first layout there is nothing to animate, so the pager jumps.
        setCurrentItemInternal(item, !firstLayout, 0);
    }

    private void setCurrentItemInternal(int item, boolean smoothScroll, int velocity) {
        int count = getItemCount();
        if (count <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, count - 1));
        boolean changed = currentItem != item;
        currentItem = item;
        populate();
        int destX = pageWidth() * item;
        if (changed) {
            dispatchSelected(item);
        }
        if (smoothScroll) {
            smoothScrollTo(destX, velocity);
        } else {
            scroller.abortAnimation();
            scrollTo(destX, 0);
            setScrollState(0);
        }
    }

    private void dispatchSelected(int item) {
        if (mOnPageChangeListeners != null) {
            for (int i = 0; i < mOnPageChangeListeners.size(); i++) {
                mOnPageChangeListeners.get(i).onPageSelected(item);
            }
        }
    }

    private void setScrollState(int state) {
        if (scrollState == state) {
            return;
        }
        scrollState = state;
        if (mOnPageChangeListeners != null) {
            for (int i = 0; i < mOnPageChangeListeners.size(); i++) {
                mOnPageChangeListeners.get(i).onPageScrollStateChanged(state);
            }
        }
    }

    private void smoothScrollTo(int x, int velocity) {
        int sx = getScrollX();
        int dx = x - sx;
        if (dx == 0) {
            scroller.abortAnimation();
            setScrollState(0);
            return;
        }
        setScrollState(2);
        int width = Math.max(1, pageWidth());
        velocity = Math.abs(velocity);
        // ViewPager bases a fling's settle time on half the page width plus a sine-eased share of
        // it, not on dx as this stub does.
        int duration = velocity > 0
                ? 4 * Math.round(1000.0f * Math.abs(dx) / velocity)
                : (int) ((Math.abs(dx) / (float) width + 1.0f) * 100.0f);
        scroller.startScroll(sx, 0, dx, 0, Math.min(duration, MAX_SETTLE_DURATION));
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
            return;
        }
        if (scrollState == 2) {
            setScrollState(0);
        }
    }

    /** Keeps the pages within OFFSCREEN_PAGES of the current item and drops the others. */
    private void populate() {
        if (adapter == null) {
            return;
        }
        int count = getItemCount();
        // The window is fixed at one page on each side; ViewPager's offscreen limit starts at one
        // but setOffscreenPageLimit can widen it.
        int first = Math.max(0, currentItem - OFFSCREEN_PAGES);
        int last = Math.min(count - 1, currentItem + OFFSCREEN_PAGES);
        adapter.startUpdate(this);
        for (int i = items.size() - 1; i >= 0; i--) {
            int position = (Integer) items.get(i)[1];
            if (position < first || position > last) {
                adapter.destroyItem(position, (Fragment) items.get(i)[0]);
                items.remove(i);
            }
        }
        for (int position = first; position <= last; position++) {
            if (itemAt(position) == null) {
                items.add(new Object[]{((StoryAdapter) adapter).instantiateItem(this, position), position});
            }
        }
        // ViewPager also hands the adapter the current page through setPrimaryItem before
        // finishUpdate; this stub never does.
        adapter.finishUpdate();
    }

    private Object[] itemAt(int position) {
        for (Object[] item : items) {
            if ((Integer) item[1] == position) {
                return item;
            }
        }
        return null;
    }

    private Object[] itemForChild(View child) {
        for (Object[] item : items) {
            if (((Fragment) item[0]).mView == child) {
                return item;
            }
        }
        return null;
    }

    private void destroyAllItems() {
        adapter.startUpdate(this);
        for (Object[] item : items) {
            adapter.destroyItem((Integer) item[1], (Fragment) item[0]);
        }
        items.clear();
        adapter.finishUpdate();
    }

    /** The adapter's data changed: every page is built again, and the current item is kept. */
    public void dataSetChanged() {
        // ViewPager asks the adapter's getItemPosition for each page and rebuilds only those it
        // marks gone or moved; here every page is destroyed.
        destroyAllItems();
        int count = getItemCount();
        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        populate();
        requestLayout();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, checkLayoutParams(params) ? params : generateLayoutParams(params));
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof PagerLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new PagerLayoutParams();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return generateDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PagerLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = pageWidth();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Object[] item = itemForChild(child);
            if (item != null && child.getVisibility() != GONE) {
                PagerLayoutParams lp = (PagerLayoutParams) child.getLayoutParams();
                lp.position = (Integer) item[1];
                int left = getPaddingLeft() + lp.position * width;
                child.layout(left, top, left + width, bottom);
            }
        }
        if (firstLayout || scroller.isFinished() && scrollState != 1) {
            // At rest the current item fills the pager, also after a size change.
            scrollTo(currentItem * width, 0);
        }
        firstLayout = false;
        transformPages();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        transformPages();
    }

    private void transformPages() {
        int width = pageWidth();
        if (transformer == null || width <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            transformer.transformPage(child, (child.getLeft() - getPaddingLeft() - getScrollX()) / (float) width);
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (adapter == null) {
            return false;
        }
        int scrollX = getScrollX();
        return direction < 0 ? scrollX > 0 : scrollX < pageWidth() * (getItemCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            initialX = lastX = ev.getX();
            initialY = ev.getY();
            dragging = false;
        } else if (action == MotionEvent.ACTION_MOVE && !dragging) {
            startDragIfNeeded(ev);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return dragging;
    }

    private void startDragIfNeeded(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - initialX);
        // ViewPager needs the horizontal move to exceed twice the vertical one and first lets a
        // child that can scroll that way take it; here exceeding the vertical move is enough.
        if (dx > touchSlop && dx > Math.abs(ev.getY() - initialY)) {
            dragging = true;
            // A settling turn stops only when a drag takes over; a tap leaves it to end on its page.
            scroller.abortAnimation();
            lastX = ev.getX();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            setScrollState(1);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getItemCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker.clear();
                velocityTracker.addMovement(ev);
                initialX = lastX = ev.getX();
                initialY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfNeeded(ev);
                }
                if (dragging) {
                    int maxX = pageWidth() * (getItemCount() - 1);
                    float x = ev.getX();
                    float scrollX = Math.max(0, Math.min(maxX, getScrollX() + lastX - x));
                    lastX = x;
                    scrollTo((int) scrollX, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) velocityTracker.getXVelocity();
                    int width = Math.max(1, pageWidth());
                    int page = getScrollX() / width;
                    // ViewPager asks a fling to cover its own minimum fling distance, not the
                    // touch slop, and otherwise rounds at 0.4 or 0.6 of a page by direction rather
                    // than at half.
                    int target = Math.abs(velocity) > minFlingVelocity && Math.abs(ev.getX() - initialX) > touchSlop
                            ? (velocity > 0 ? page : page + 1)
                            : Math.round(getScrollX() / (float) width);
                    endDrag();
                    setCurrentItemInternal(target, true, velocity);
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    endDrag();
                    setCurrentItemInternal(currentItem, true, 0);
                }
                endDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void endDrag() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adapter != null && items.isEmpty()) {
            populate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pages are fragments of the host activity, so they are removed with the pager.
        scroller.abortAnimation();
        // ViewPager keeps its pages when detached; this stub destroys them all.
        if (adapter != null) {
            destroyAllItems();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        PagerSavedState state = new PagerSavedState(super.onSaveInstanceState());
        // Only the position is stored; ViewPager also saves the adapter's saveState result.
        state.position = currentItem;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof PagerSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        PagerSavedState saved = (PagerSavedState) state;
        super.onRestoreInstanceState(saved.superState);
        if (adapter != null) {
            adapter.restoreState(saved.adapterState, saved.loader);
            setCurrentItemInternal(saved.position, false, 0);
        } else {
            restoredItem = saved.position;
            restoredAdapterState = saved.adapterState;
            restoredLoader = saved.loader;
        }
    }

    /** Told of the pager's page changes. */
    public interface OnPageChangeListener {
        /** The scroll state changed: 0 idle, 1 dragging, 2 settling. */
        void onPageScrollStateChanged(int state);

        /** The page at position became the current one. */
        void onPageSelected(int position);
    }
}
