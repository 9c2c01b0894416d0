// Stand-in for androidx.core's AccessibilityDelegateCompat (the part this app calls).
package a11y;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import nodeinfo.NodeInfo;

public class BaseAccessibilityDelegate extends View.AccessibilityDelegate {
    /** The framework's default behaviour, which subclasses call before adding their own. */
    public final View.AccessibilityDelegate platformDelegate = new View.AccessibilityDelegate();

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        onInitializeAccessibilityNodeInfo(host, new NodeInfo(info));
    }

    public void onInitializeAccessibilityNodeInfo(View host, NodeInfo nodeInfo) {
        platformDelegate.onInitializeAccessibilityNodeInfo(host, nodeInfo.info);
    }
}
