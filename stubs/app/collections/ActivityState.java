// Stand-in for androidx.activity's activity-owned state base (the part this app calls).
package app.collections;

import androidx.activity.ComponentActivity;

/** State that belongs to one activity. */
public abstract class ActivityState {
    public final ComponentActivity owner;

    public ActivityState(ComponentActivity owner) {
        this.owner = owner;
    }
}
