/*
 * Abstract ActivityState subtype that only forwards its owning ComponentActivity to the parent
 * constructor.
 */
package app.collections;

import androidx.activity.ComponentActivity;

public abstract class ActivityBoundState extends ActivityState {
  public ActivityBoundState(ComponentActivity owner) {
    super(owner);
  }
}
