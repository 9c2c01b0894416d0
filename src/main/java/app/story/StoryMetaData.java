/*
 * Metadata value with app version name, image dimensions, a check interval and a preview list,
 * compared field by field with null-tolerant checks on the two reference fields.
 */
package app.story;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class StoryMetaData {
    public String appVersionName = null;
    public int imagesWidth = 0;
    public int imagesHeight = 0;
    public long metaCheckInterval = 0;
    public List storyPreviewList = null;

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StoryMetaData)) {
            return false;
        }
        StoryMetaData storyMetaData = (StoryMetaData) obj;
        // All five fields must match; the list is compared through its own equals, so element
        // order and element equality both count.
        return Intrinsics.areEqual(this.appVersionName, storyMetaData.appVersionName) && this.imagesWidth == storyMetaData.imagesWidth && this.imagesHeight == storyMetaData.imagesHeight && this.metaCheckInterval == storyMetaData.metaCheckInterval && Intrinsics.areEqual(this.storyPreviewList, storyMetaData.storyPreviewList);
    }

    public final int hashCode() {
        String str = this.appVersionName;
        // Folds the fields in declaration order with multiplier 31, mapping null references to 0
        // and XOR-ing the long interval's high and low halves, so equal objects hash alike.
        return ((((((((str == null ? 0 : str.hashCode()) * 31) + this.imagesWidth) * 31) + this.imagesHeight) * 31) + ((int) (this.metaCheckInterval ^ (this.metaCheckInterval >>> 32)))) * 31) + (this.storyPreviewList != null ? this.storyPreviewList.hashCode() : 0);
    }

    public final String toString() {
        return "MetaData(appVersionName=" + this.appVersionName + ", imagesWidth=" + this.imagesWidth + ", imagesHeight=" + this.imagesHeight + ", metaCheckInterval=" + this.metaCheckInterval + ", storyPreviewList=" + this.storyPreviewList + ")";
    }
}
