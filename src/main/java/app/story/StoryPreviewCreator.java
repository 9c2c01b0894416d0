/*
 * Rebuilds parcelled objects by kind. Only kind 12 is handled; any other kind throws
 * IllegalStateException when a parcel is read.
 */
package app.story;

import android.os.Parcel;
import android.os.Parcelable;

import app.story.StoryPreviewData;

/**
 * The app's Parcelable.Creator. Kind 12 (the only kind used) rebuilds a StoryPreviewData, reading
 * the thirteen fields in the order its writeToParcel writes them.
 */
public final class StoryPreviewCreator implements Parcelable.Creator {
    private final int kind;

    public StoryPreviewCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        if (kind != 12) {
            throw new IllegalStateException("Unknown creator kind " + kind);
        }
        // Reads in constructor argument order: int, byte array, two strings, two ints, float,
        // string, two ints, float, two int arrays. Any mismatch with the writer shifts every later
        // field.
        return new StoryPreviewData(in.readInt(), in.createByteArray(), in.readString(), in.readString(),
                in.readInt(), in.readInt(), in.readFloat(), in.readString(), in.readInt(), in.readInt(),
                in.readFloat(), in.createIntArray(), in.createIntArray());
    }

    @Override
    public final Object[] newArray(int size) {
        // Always returns a StoryPreviewData array, whatever the kind.
        return new StoryPreviewData[size];
    }
}
