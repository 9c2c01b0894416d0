// Stand-in for androidx.activity's activity-owned state base (the part this app calls).
package app.collections;

import androidx.activity.a0_2;

/** State that belongs to one activity. */
public abstract class ActivityState {
    public final a0_2 owner;

    public ActivityState(a0_2 owner) {
        this.owner = owner;
    }
}
