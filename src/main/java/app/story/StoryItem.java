/*
 * Mutable model of one story with display, playback and lock fields, ordered so pinned stories
 * sort before unpinned ones and ties fall back to id.
 */
package app.story;

import kotlin.UninitializedPropertyAccessException;
import kotlin.jvm.internal.Intrinsics;

public final class StoryItem implements Comparable {
    public String id;
    public double duration;
    public String imageUrl;
    public float speed;
    public boolean pinned;
    public boolean locked;
    public String title;
    public boolean hidden;
    public float progress;
    public int sortOrder;
    public String subtitle;
    public String thumbnailUrl;

    /**
     * Throws UninitializedPropertyAccessException instead of returning null when id is unset.
     */
    public final String getId() {
        String str = this.id;
        if (str != null) {
            return str;
        }
        UninitializedPropertyAccessException exception = new UninitializedPropertyAccessException("lateinit property id has not been initialized");
        throw exception;
    }

    @Override
    public final int compareTo(Object obj) {
        // Casting first means a non-StoryItem argument throws ClassCastException before the null
        // check runs.
        StoryItem storyItem = (StoryItem) obj;
        Intrinsics.checkNotNullParameter(storyItem, "other");
        boolean z = this.pinned;
        if (z != storyItem.pinned) {
            // A pinned item compares as smaller: pinned id b against unpinned id a returns -1;
            // only when both flags match are ids compared as strings, and an unset id on either
            // side throws.
            return z ? -1 : 1;
        }
        return getId().compareTo(storyItem.getId());
    }
}
