// Stand-in for the merged saved-state creator; kind 6 is androidx.viewpager's SavedState CREATOR.
package widget;

import android.os.Parcel;
import android.os.Parcelable;

import app.pager.PagerSavedState;

public final class SavedStateCreator implements Parcelable.ClassLoaderCreator<PagerSavedState> {
    /** kind names the merged creator's saved state; 6, the pager's, is the only one here. */
    public SavedStateCreator(int kind) {
        if (kind != 6) {
            throw new IllegalArgumentException("Unknown saved state kind: " + kind);
        }
    }

    @Override
    public PagerSavedState createFromParcel(Parcel parcel, ClassLoader loader) {
        return new PagerSavedState(parcel, loader);
    }

    @Override
    public PagerSavedState createFromParcel(Parcel parcel) {
        return new PagerSavedState(parcel, null);
    }

    @Override
    public PagerSavedState[] newArray(int size) {
        return new PagerSavedState[size];
    }
}
