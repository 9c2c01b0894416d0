// Stand-in for androidx.core's CollectionItemInfoCompat.obtain (the part this app calls).
package compat;

import android.view.accessibility.AccessibilityNodeInfo;

public final class CollectionInfoFactory {
    private CollectionInfoFactory() {
    }

    public static AccessibilityNodeInfo.CollectionItemInfo itemInfo(int rowIndex, int rowSpan, int columnIndex, int columnSpan, boolean selected) {
        // Heading is always false here; the androidx obtain takes it as an argument.
        return new AccessibilityNodeInfo.CollectionItemInfo(rowIndex, rowSpan, columnIndex, columnSpan, false, selected);
    }
}
