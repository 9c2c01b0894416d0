/*
 * Turns touches on the story pager into menu and page actions. A down event stores its coordinates
 * on the fragment. The matching up event compares against them, the pager size and the dimensions
 * in AppSettings to show or hide the top menu or to post a previous or next page step, limited to
 * one step per 600 ms. Events the listener does not handle still call performClick and return
 * false, so the pager's own touch handling runs.
 */
package story;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.support.AppSettings;

import com.mellelor.storiesforkids.ui.views.RegularViewPager;
import com.google.android.material.textfield.DropdownMenuEndIconDelegate;

/**
 * Touch handler for two owners: kind 0 handles StoryFragment taps and swipes on up events, and any
 * other kind treats the owner as a DropdownMenuEndIconDelegate.
 */
public final class StoryTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object owner;

    public StoryTouchListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int kind = this.kind;
        Object owner = this.owner;
        // Kind 0 of StoryActionRunnable, the step back one page.
        int previousPageAction = 0;
        switch (kind) {
            case 0:
                StoryFragment storyFragment = (StoryFragment) owner;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(storyFragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "v");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(motionEvent, "event");
                Log.d("StoryFragment", "onTouch - action: " + motionEvent.getAction());
                int action = motionEvent.getAction();
                // Action 0 is ACTION_DOWN and action 1 is ACTION_UP. Any other action only reaches
                // performClick below.
                if (action != 0) {
                    if (action == 1) {
                        Log.d("StoryFragment", "Action up");
                        long currentTimeMillis = System.currentTimeMillis();
                        RegularViewPager regularViewPager = storyFragment.pager;
                        // Without a pager, height and width are 0, which turns off the top-strip
                        // and edge-tap tests that depend on them.
                        int height = regularViewPager != null ? regularViewPager.getHeight() : 0;
                        RegularViewPager regularViewPager2 = storyFragment.pager;
                        int width = regularViewPager2 != null ? regularViewPager2.getWidth() : 0;
                        float deltaY = motionEvent.getY() - storyFragment.touchDownY;
                        float deltaX = motionEvent.getX() - storyFragment.touchDownX;
                        AppSettings appSettings = AppSettings.instance;
                        int maxDimension = appSettings != null ? appSettings.maxDimension : 0;
                        int minDimension = appSettings != null ? appSettings.minDimension : 0;
                        int holderHeight = appSettings != null ? appSettings.imageHolderHeight : 0;
                        // Recomputed on each up event. For example, an imageHolderHeight of 800
                        // gives 200, so sideways drift must stay under 50 px, and a vertical drag
                        // beyond 100 px toggles the menu.
                        storyFragment.swipeThreshold = holderHeight / 4;
                        // The gesture must start and end in the middle three fifths of
                        // maxDimension horizontally (with 1000, x between 200 and 800), start
                        // above three quarters of minDimension and end above four fifths of it.
                        if (Math.abs(deltaX) < storyFragment.swipeThreshold / 4.0f && storyFragment.touchDownY < minDimension - (minDimension / 4.0f) && motionEvent.getY() < minDimension - (minDimension / 5.0f) && storyFragment.touchDownX < maxDimension - (maxDimension / 5.0f) && storyFragment.touchDownX > maxDimension / 5.0f && motionEvent.getX() < maxDimension - (maxDimension / 5.0f) && motionEvent.getX() > maxDimension / 5.0f) {
                            // A downward drag shows the menu and an upward drag hides it. Drags
                            // within half the threshold fall through to the tap tests.
                            if (deltaY > storyFragment.swipeThreshold / 2.0f) {
                                storyFragment.showMenu();
                                return true;
                            } else if (deltaY < (-storyFragment.swipeThreshold) / 2.0f) {
                                storyFragment.hideMenu();
                                return true;
                            }
                        }
                        // Taken together, these require deltaY below a sixth of the threshold,
                        // which includes any upward drag. With a threshold of 200 that means less
                        // than 33 px downward.
                        if (deltaY < storyFragment.swipeThreshold / 6.0f && deltaY < storyFragment.swipeThreshold) {
                            // A near-straight tap in the top fifth of the pager's height,
                            // horizontally central, shows the menu.
                            if (Math.abs(deltaX) < storyFragment.swipeThreshold / 4.0f && motionEvent.getY() < height / 5.0f && motionEvent.getX() < maxDimension - (maxDimension / 5.0f) && motionEvent.getX() > maxDimension / 5.0f) {
                                storyFragment.showMenu();
                                return true;
                            } else if (motionEvent.getX() < width / 2.9f && Math.abs(deltaX) < storyFragment.swipeThreshold) {
                                if (currentTimeMillis - storyFragment.lastTapTime > 600) {
                                    // Posted rather than run inline, so the page change happens
                                    // after this touch event finishes.
                                    storyFragment.getHandler().post(new StoryActionRunnable(storyFragment, previousPageAction));
                                    storyFragment.lastTapTime = currentTimeMillis;
                                    return true;
                                }
                            } else if (motionEvent.getX() <= width - (width / 2.9f) || Math.abs(deltaX) >= storyFragment.swipeThreshold) {
                                storyFragment.hideMenu();
                            } else if (currentTimeMillis - storyFragment.lastTapTime > 600) {
                                storyFragment.getHandler().post(new StoryActionRunnable(storyFragment, 1));
                                storyFragment.lastTapTime = currentTimeMillis;
                                return true;
                            }
                        }
                    }
                } else {
                    Log.d("StoryFragment", "Action down - " + motionEvent.getX() + ":" + motionEvent.getY());
                    storyFragment.touchDownY = motionEvent.getY();
                    storyFragment.touchDownX = motionEvent.getX();
                }
                // A left-edge tap within 600 ms, or a right-edge tap within 600 ms, also ends here
                // unconsumed.
                view.performClick();
                return false;
            default:
                DropdownMenuEndIconDelegate target = (DropdownMenuEndIconDelegate) owner;
                // On up, the dirty flag is cleared when more than 300 ms have passed since the last
                // toggle or the clock went backwards. Then the drop-down toggles and both are set afresh.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    long elapsed = System.currentTimeMillis() - target.dropdownPopupActivatedAt;
                    if (elapsed < 0 || elapsed > 300) {
                        target.dropdownPopupDirty = false;
                    }
                    target.showHideDropdown();
                    target.dropdownPopupDirty = true;
                    // The time is read again after the toggle, so the 300 ms window starts when
                    // showHideDropdown returns.
                    target.dropdownPopupActivatedAt = System.currentTimeMillis();
                }
                return false;
        }
    }
}
