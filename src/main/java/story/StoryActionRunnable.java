/*
 * Runs a deferred action on a StoryFragment, chosen by kind. Kind 0 steps the pager back one page,
 * kind 1 steps it forward one page, kind 2 hides the top menu, and any other kind shows the menu
 * and schedules kind 2 two seconds later. StoryTouchListener posts kinds 0 and 1 for edge taps,
 * and StoryPageListener posts kind 3 when the story first reaches item 1.
 */
package story;

import com.mellelor.storiesforkids.ui.views.RegularViewPager;

public final class StoryActionRunnable implements Runnable {
    public final int kind;
    public final StoryFragment story;

    public StoryActionRunnable(StoryFragment storyFragment, int kind) {
        this.kind = kind;
        this.story = storyFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        StoryFragment storyFragment = this.story;
        switch (kind) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(storyFragment, "this$0");
                RegularViewPager regularViewPager = storyFragment.pager;
                if (regularViewPager != null) {
                    // currentPage is read when the action runs, not when it is posted, so the step
                    // is relative to the page selected at that moment. With a null pager the
                    // action does nothing.
                    regularViewPager.setCurrentItem(storyFragment.currentPage - 1);
                    return;
                }
                return;
            case 1:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(storyFragment, "this$0");
                RegularViewPager regularViewPager2 = storyFragment.pager;
                if (regularViewPager2 != null) {
                    regularViewPager2.setCurrentItem(storyFragment.currentPage + 1);
                    return;
                }
                return;
            case 2:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(storyFragment, "this$0");
                storyFragment.hideMenu();
                return;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(storyFragment, "this$0");
                storyFragment.showMenu();
                // Posting through getHandler lets onDestroy cancel the pending hide together with
                // every other queued action.
                storyFragment.getHandler().postDelayed(new StoryActionRunnable(storyFragment, 2), 2000L);
                return;
        }
    }
}
