/*
 * Parcelable description of a story preview: id, raw image bytes, name, url, size, aspect ratio,
 * colour, margins, scale and two int arrays. writeToParcel lays the fields out in the
 * constructor's parameter order, and CREATOR has to read them back in exactly that order.
 */
package app.story;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class StoryPreviewData implements Parcelable {
    public static final Parcelable.Creator<StoryPreviewData> CREATOR = new app.story.StoryPreviewCreator(12);
    public float aspectRatio;
    public float scale;
    public byte[] imageBytes;
    public String url;
    public int storyId;
    public int width;
    public String name;
    public final int[] counts;
    public int height;
    public String color;
    public int marginLeft;
    public int marginTop;
    public final int[] ids;

    /**
     * Arrays are stored by reference, so later changes to the caller's imageBytes, ids or counts
     * show through this object.
     */
    public StoryPreviewData(int storyId, byte[] imageBytes, String name, String url, int width, int height, float aspectRatio, String color, int marginLeft, int marginTop, float scale, int[] ids, int[] counts) {
        this.storyId = storyId;
        this.imageBytes = imageBytes;
        this.name = name;
        this.url = url;
        this.width = width;
        this.height = height;
        this.aspectRatio = aspectRatio;
        this.color = color;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.scale = scale;
        this.ids = ids;
        this.counts = counts;
    }

    @Override
    public final int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // A null parcel fails here before anything is written; null strings and arrays are written
        // with Parcel's own null markers.
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeInt(this.storyId);
        parcel.writeByteArray(this.imageBytes);
        parcel.writeString(this.name);
        parcel.writeString(this.url);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
        parcel.writeFloat(this.aspectRatio);
        parcel.writeString(this.color);
        parcel.writeInt(this.marginLeft);
        parcel.writeInt(this.marginTop);
        parcel.writeFloat(this.scale);
        parcel.writeIntArray(this.ids);
        parcel.writeIntArray(this.counts);
    }
}
