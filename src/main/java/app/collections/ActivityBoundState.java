package app.collections;

import androidx.activity.a0_2;

/**
 * Adds no behaviour of its own and only passes the owner to ActivityState.
 */
public abstract class ActivityBoundState extends ActivityState {
  public ActivityBoundState(a0_2 owner) {
    super(owner);
  }
}
