/*
 * End-to-end Robolectric tests of the pager classes. The first test opens a two-page story through
 * the real app with AppDriver and StoryArchives, waits for the reader to settle, and then checks
 * PagerView accessibility, adapter observers, saved state through a Parcel and XML layout params.
 * The second test checks WrappedAccessibilityDelegate kinds on material widgets that are built by
 * hand. The waits let background loading finish before any check reads pager state.
 */
package app.pager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Parcel;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.internal.CheckableImageButton;
import com.mellelor.storiesforkids.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.stories.ui.StoriesListFragment;
import story.DetailFragment;
import story.StoryFragment;
import testing.AppDriver;
import testing.StoryArchives;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PagerPartsTest {
    private static List<Fragment> fragments(MainActivity activity, Class<?> type) {
        List<Fragment> found = new ArrayList<>();
        // Every added fragment of the given class is returned, whichever container holds it.
        for (Fragment f : activity.mFragments.getSupportFragmentManager().mFragmentStore.getFragments()) {
            if (type.isInstance(f)) {
                found.add(f);
            }
        }
        return found;
    }

    private static boolean offers(View view, AccessibilityNodeInfo.AccessibilityAction action) {
        // An action counts only if it is in the node info's action list.
        return view.createAccessibilityNodeInfo().getActionList().contains(action);
    }

    /** The reader's pager: accessibility, adapter observers, saved state through a Parcel, XML layout params. */
    @Test
    public void readerPagerParts() {
        MainActivity activity = AppDriver.start();
        Context ctx = activity.getApplicationContext();
        StoryArchives.story(StoryArchives.regionDir(ctx, "rs"), "01", "Tale", 2, 2, StoryArchives.key(ctx, "rs"));
        AppDriver.chooseRegion("rs");
        StoriesListFragment list = AppDriver.listFragment(activity);
        // The test waits up to 10 s for the list to reach state 4 before opening its first story.
        AppDriver.waitUntil(() -> list.state == 4, 10000);
        activity.openStory((app.story.StoryItem) list.storyAdapter.stories.get(0));
        AppDriver.waitUntil(() -> {
            List<Fragment> story = fragments(activity, StoryFragment.class);
            PagerView p = story.isEmpty() ? null : ((StoryFragment) story.get(0)).pager;
            // This waits until item 1, the first story page after the lead page, is current and
            // scrolled exactly one width.
            return p != null && p.currentItem == 1 && p.getWidth() > 0 && p.getScrollX() == p.getWidth();
        }, 10000);
        PagerView pager = ((StoryFragment) fragments(activity, StoryFragment.class).get(0)).pager;

        // 4 items (2 pages and the lead pages); at item 1 it scrolls both ways, one page at a time.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_SCROLLED);
        pager.onInitializeAccessibilityEvent(event);
        assertTrue(event.isScrollable());
        assertEquals(4, event.getItemCount());
        assertTrue(offers(pager, AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD));
        assertTrue(offers(pager, AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD));
        // Scrolling forward moves exactly one item, from 1 to 2.
        assertTrue(pager.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null));
        assertEquals(2, pager.currentItem);

        // The adapter tells the pager, which builds its pages again, and its other observers.
        int[] changes = {0};
        // This observer is registered next to the pager's own, so the test can count change
        // notifications.
        pager.adapter.observable.registerObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        List<Fragment> before = fragments(activity, DetailFragment.class);
        pager.adapter.notifyDataChanged();
        AppDriver.idle();
        List<Fragment> after = fragments(activity, DetailFragment.class);
        assertEquals(1, changes[0]);
        // The change gives three page fragments, and none of them is one of the earlier ones, so
        // every page was rebuilt.
        assertEquals(3, after.size());
        for (Fragment page : after) {
            assertFalse(before.contains(page));
        }

        PagerSavedState state = (PagerSavedState) pager.onSaveInstanceState();
        state.adapterState = new Bundle();
        ((Bundle) state.adapterState).putString("page", "two");
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PagerSavedState read = PagerSavedState.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(2, read.position);
        // The position and the adapter's bundle both survive the Parcel round trip.
        assertEquals("two", ((Bundle) read.adapterState).getString("page"));
        read.position = 1;
        pager.onRestoreInstanceState(read);
        assertEquals(1, pager.currentItem);
        // Restoring to item 1 sets the current item and also scrolls to one page width.
        assertEquals(pager.getWidth(), pager.getScrollX());

        // layout_gravity is read from XML; without it the page sits at the top.
        Robolectric.AttributeSetBuilder xml = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "match_parent").addAttribute(android.R.attr.layout_height, "match_parent");
        // With no layout_gravity attribute the gravity is TOP, and an explicit "bottom" is read as
        // BOTTOM.
        assertEquals(Gravity.TOP, ((PagerLayoutParams) pager.generateLayoutParams(xml.build())).gravity);
        xml.addAttribute(android.R.attr.layout_gravity, "bottom");
        assertEquals(Gravity.BOTTOM, ((PagerLayoutParams) pager.generateLayoutParams(xml.build())).gravity);
    }

    /** The delegate's other types: toggle group item, checkable button, snackbar dismiss. */
    @Test
    public void delegateOnOtherWidgets() {
        Context ctx = RuntimeEnvironment.getApplication();
        MaterialButtonToggleGroup group = new MaterialButtonToggleGroup(ctx, null);
        MaterialButton gone = new MaterialButton(ctx, null);
        MaterialButton third = new MaterialButton(ctx, null);
        gone.setVisibility(View.GONE);
        third.setChecked(true);
        group.addView(new MaterialButton(ctx, null));
        group.addView(new TextView(ctx));
        group.addView(gone);
        group.addView(third);
        // Kind 2 reports the button's place among the group's buttons.
        third.setAccessibilityDelegate(new WrappedAccessibilityDelegate(2, group));
        // Only the visible buttons before it count.
        AccessibilityNodeInfo.CollectionItemInfo item = third.createAccessibilityNodeInfo().getCollectionItemInfo();
        // The TextView is not a button and the hidden button is skipped, so only the first button
        // comes before this one, which gives index 1; isSelected follows its checked state.
        assertEquals(1, item.getColumnIndex());
        assertTrue(item.isSelected());

        CheckableImageButton checkable = new CheckableImageButton(ctx, null);
        // Kind 3 reports the checked state in both the accessibility event and the node info.
        checkable.setAccessibilityDelegate(new WrappedAccessibilityDelegate(3, checkable));
        checkable.setChecked(true);
        AccessibilityEvent event = AccessibilityEvent.obtain();
        checkable.onInitializeAccessibilityEvent(event);
        assertTrue(event.isChecked());
        assertTrue(checkable.createAccessibilityNodeInfo().isChecked());

        FrameLayout parent = new FrameLayout(ctx);
        com.google.android.material.snackbar.BaseTransientBottomBar bar = new com.google.android.material.snackbar.BaseTransientBottomBar(parent, new com.google.android.material.snackbar.Snackbar.SnackbarLayout(ctx));
        bar.duration = -2;
        bar.show();
        // Kind 5 offers dismiss on the bar's view, and performing it removes the view from its
        // parent.
        bar.view.setAccessibilityDelegate(new WrappedAccessibilityDelegate(5, bar));
        assertTrue(offers(bar.view, AccessibilityNodeInfo.AccessibilityAction.ACTION_DISMISS));
        assertTrue(bar.view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_DISMISS, null));
        assertNull(bar.view.getParent());
    }
}
