/*
 * Serializable mutable box around one value; toString prints "null" while it is empty.
 */
package app.collections;

import java.io.Serializable;

public final class ValueHolder implements Serializable {
  public Object value;

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}
