/*
 * Parcelable saved state for the pager that adds the current position and the adapter's own saved
 * Parcelable on top of the parent state. The reading constructor and writeToParcel must agree on
 * order: super state, then position, then adapterState.
 */
package app.pager;

import android.os.Parcel;
import android.os.Parcelable;

import state.ParcelableState;

import widget.SavedStateCreator;

public final class PagerSavedState extends ParcelableState {
    public static final Parcelable.Creator<PagerSavedState> CREATOR = new SavedStateCreator(6);

    public int position;
    public Parcelable adapterState;
    public ClassLoader loader;

    public PagerSavedState(Parcelable parcelable) {
        super(parcelable);
    }

    public PagerSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // A null loader falls back to this class's loader so readParcelable can still resolve
        // adapterState's class; whichever loader results is kept in loader.
        classLoader = classLoader == null ? PagerSavedState.class.getClassLoader() : classLoader;
        this.position = parcel.readInt();
        this.adapterState = parcel.readParcelable(classLoader);
        this.loader = classLoader;
    }

    @Override
    public final String toString() {
        // Prints the identity hash in hex plus the position, for example
        // FragmentPager.SavedState{1a2b3c position=2}.
        StringBuilder sb = new StringBuilder();
        sb.append("FragmentPager.SavedState");
        sb.append("{");
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" position=");
        sb.append(this.position);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.superState, i);
        parcel.writeInt(this.position);
        parcel.writeParcelable(this.adapterState, i);
    }
}
