/*
 * Runs a posted pager action chosen by kind. Kind 0 shows the pager and moves it to item 1, and
 * any other kind makes the pager swipeable again.
 */
package story;

import android.view.View;

import com.mellelor.storiesforkids.ui.views.RegularViewPager;

public final class PagerRunnable implements Runnable {
    public final int kind;
    public final RegularViewPager pager;

    public PagerRunnable(RegularViewPager regularViewPager, int kind) {
        this.kind = kind;
        this.pager = regularViewPager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        RegularViewPager regularViewPager = this.pager;
        switch (kind) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(regularViewPager, "$vp");
                regularViewPager.setVisibility(View.VISIBLE);
                // Item 1 is the first story page. StoryPageListener maps position p to page p − 1,
                // so selecting item 0 leaves the story.
                regularViewPager.setCurrentItem(1);
                return;
            default:
                // Sets the field directly and does not call setSwipeable.
                regularViewPager.swipeable = true;
                return;
        }
    }
}
