/*
 * A pager that ignores swipes until setSwipeable(true) is called. setSwipeable(false) posts
 * restoreSwipeTask to run one second later. Each call first removes any pending post, so only the
 * latest call's timing applies.
 */
package com.mellelor.storiesforkids.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import app.pager.PagerView;

import story.PagerRunnable;

public class RegularViewPager extends PagerView {
    public final PagerRunnable restoreSwipeTask;
    public boolean swipeable;

    public RegularViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.swipeable = false;
        this.restoreSwipeTask = new PagerRunnable(this, 1);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        try {
            // When swipeable is false, the short-circuit keeps the parent from seeing the event.
            // An IllegalArgumentException from the parent's handling is logged and the event is
            // reported as unhandled.
            return this.swipeable && super.onInterceptTouchEvent(motionEvent);
        } catch (IllegalArgumentException e) {
            Log.e("RegularViewPager", "onTouchEvent exception: ", e);
            return false;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        try {
            // Runs on every touch event, even while swiping is off.
            performClick();
            return this.swipeable && super.onTouchEvent(motionEvent);
        } catch (IllegalArgumentException e) {
            Log.e("RegularViewPager", "onTouchEvent exception: ", e);
            return false;
        }
    }

    @Override
    public final boolean performClick() {
        return super.performClick();
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
        PagerRunnable task = this.restoreSwipeTask;
        // Removing the task first keeps at most one pending post.
        removeCallbacks(task);
        if (swipeable) {
            return;
        }
        postDelayed(task, 1000L);
    }
}
