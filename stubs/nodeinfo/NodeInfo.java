// Stand-in for androidx.core's AccessibilityNodeInfoCompat (the part this app calls).
package nodeinfo;

import android.view.accessibility.AccessibilityNodeInfo;

public final class NodeInfo {
    public final AccessibilityNodeInfo info;

    public NodeInfo(AccessibilityNodeInfo info) {
        this.info = info;
    }

    /**
     * Unlike androidx, a bitmask of several actions is not split.
     */
    public void addAction(int action) {
        info.addAction(new AccessibilityNodeInfo.AccessibilityAction(action, null));
    }

    public void setCollectionItemInfo(AccessibilityNodeInfo.CollectionItemInfo itemInfo) {
        info.setCollectionItemInfo(itemInfo);
    }
}
