/*
 * Accessibility delegate serving several widget kinds through one class: type decides how target
 * is cast and what is added. Type 0 treats target as a PagerView with scroll actions that move
 * currentItem by one. Type 2 reports a MaterialButton's place in a toggle group, and types 3 and 4
 * report checkable state. Type 5 handles dismissal of a transient bottom bar. Each method starts
 * from the default behaviour and then adjusts the event, node info or action result.
 */
package app.pager;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.NavigationMenuItemView;

import a11y.BaseAccessibilityDelegate;

import compat.CollectionInfoFactory;

import nodeinfo.NodeInfo;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import story.StoryAdapter;

public final class WrappedAccessibilityDelegate extends BaseAccessibilityDelegate {
    /**
     * Cast per method according to type, so type and the object's class must match or a
     * ClassCastException follows.
     */
    public final Object target;
    public final int type;

    public WrappedAccessibilityDelegate(int i, Object target) {
        super();
        this.type = i;
        this.target = target;
    }

    @Override
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        // Only types 0 and 3 add anything to the event; other types get the default initialisation
        // alone.
        int i = this.type;
        Object target = this.target;
        if (i != 0) {
            if (i != 3) {
                super.onInitializeAccessibilityEvent(view, accessibilityEvent);
                return;
            } else {
                super.onInitializeAccessibilityEvent(view, accessibilityEvent);
                accessibilityEvent.setChecked(((CheckableImageButton) target).isChecked());
                return;
            }
        }
        super.onInitializeAccessibilityEvent(view, accessibilityEvent);
        accessibilityEvent.setClassName(PagerView.class.getName());
        PagerAdapter pagerAdapter = ((PagerView) target).adapter;
        // The item count is the adapter's count plus two, so a StoryAdapter with count 0 reports 2
        // items and is marked scrollable; a null adapter is not scrollable.
        accessibilityEvent.setScrollable(pagerAdapter != null && ((StoryAdapter) pagerAdapter).count + 2 > 1);
        // 4096 is TYPE_VIEW_SCROLLED: only scroll events carry the item count and a from/to range,
        // both set to the current item.
        if (accessibilityEvent.getEventType() == 4096) {
            PagerView pagerView = (PagerView) target;
            PagerAdapter currentAdapter = pagerView.adapter;
            if (currentAdapter != null) {
                accessibilityEvent.setItemCount(((StoryAdapter) currentAdapter).count + 2);
                accessibilityEvent.setFromIndex(pagerView.currentItem);
                accessibilityEvent.setToIndex(pagerView.currentItem);
            }
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, NodeInfo nodeInfo) {
        int i = this.type;
        Object target = this.target;
        if (i == 0) {
            // Pager branch: after the platform defaults it advertises ACTION_SCROLL_FORWARD (4096)
            // and ACTION_SCROLL_BACKWARD (8192) only in the directions canScrollHorizontally
            // allows, so the first page offers forward only.
            platformDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
            nodeInfo.info.setClassName(PagerView.class.getName());
            PagerAdapter pagerAdapter = ((PagerView) target).adapter;
            nodeInfo.info.setScrollable(pagerAdapter != null && ((StoryAdapter) pagerAdapter).count + 2 > 1);
            PagerView pagerView = (PagerView) target;
            if (pagerView.canScrollHorizontally(1)) {
                nodeInfo.addAction(4096);
            }
            if (pagerView.canScrollHorizontally(-1)) {
                nodeInfo.addAction(8192);
                return;
            }
            return;
        }
        // Stays -1 when view is not a MaterialButton or is not found among the group's children.
        int index = -1;
        if (i != 2) {
            if (i != 3) {
                // Any type other than 0, 2, 3 and 4 advertises ACTION_DISMISS (1048576) and marks
                // the node dismissable; performAccessibilityAction handles that action only for
                // type 5.
                if (i != 4) {
                    platformDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
                    nodeInfo.addAction(1048576);
                    nodeInfo.info.setDismissable(true);
                    return;
                }
                platformDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
                nodeInfo.info.setCheckable(((NavigationMenuItemView) target).y);
                return;
            }
            platformDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
            CheckableImageButton checkableImageButton = (CheckableImageButton) target;
            nodeInfo.info.setCheckable(checkableImageButton.f);
            nodeInfo.info.setChecked(checkableImageButton.isChecked());
            return;
        }
        platformDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
        MaterialButtonToggleGroup materialButtonToggleGroup = (MaterialButtonToggleGroup) target;
        // Only visible MaterialButton children before view are counted: with children [visible
        // button, hidden button, view], index becomes 1.
        if (view instanceof MaterialButton) {
            int childIndex = 0;
            int visibleIndex = 0;
            while (true) {
                if (childIndex >= materialButtonToggleGroup.getChildCount()) {
                    break;
                }
                if (materialButtonToggleGroup.getChildAt(childIndex) == view) {
                    index = visibleIndex;
                    break;
                }
                if ((materialButtonToggleGroup.getChildAt(childIndex) instanceof MaterialButton) && materialButtonToggleGroup.isChildVisible(childIndex)) {
                    visibleIndex++;
                }
                childIndex++;
            }
        }
        // Passes index and the button's checked state into the collection item info.
        nodeInfo.setCollectionItemInfo(CollectionInfoFactory.itemInfo(0, 1, index, 1, ((MaterialButton) view).isChecked()));
    }

    @Override
    public final boolean performAccessibilityAction(View view, int i, Bundle bundle) {
        int type = this.type;
        Object target = this.target;
        boolean z = true;
        // Types other than 0 and 5 go straight to the default action handling.
        if (type != 0) {
            if (type != 5) {
                return super.performAccessibilityAction(view, i, bundle);
            }
            // ACTION_DISMISS on type 5 dismisses the bar and reports success without the default
            // handler.
            if (i == 1048576) {
                ((BaseTransientBottomBar) target).dispatchDismiss(3);
            } else {
                z = super.performAccessibilityAction(view, i, bundle);
            }
            return z;
        } else if (!super.performAccessibilityAction(view, i, bundle)) {
            if (i == 4096) {
                PagerView pagerView = (PagerView) target;
                if (pagerView.canScrollHorizontally(1)) {
                    int next = pagerView.currentItem + 1;
                    pagerView.setCurrentItem(next);
                    return true;
                }
            }
            if (i == 8192) {
                PagerView pagerView2 = (PagerView) target;
                if (pagerView2.canScrollHorizontally(-1)) {
                    int previous = pagerView2.currentItem - 1;
                    pagerView2.setCurrentItem(previous);
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }
}
