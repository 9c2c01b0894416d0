// Stand-in for androidx.customview's AbsSavedState (the part this app calls).
package state;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

public abstract class ParcelableState extends AbsSavedState {
    /** The view's own state, handed back to View.onRestoreInstanceState. */
    public final Parcelable superState;

    protected ParcelableState(Parcelable superState) {
        super(superState);
        this.superState = getSuperState();
    }

    protected ParcelableState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        this.superState = getSuperState();
    }
}
