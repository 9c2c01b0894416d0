package app.collections;

import app.util.Checks;

public final class ClassReference implements ClassProvider {
  public final Class jClass;

  public ClassReference(Class jClass) {
    this.jClass = jClass;
  }

  @Override
  public Class getJClass() {
    return jClass;
  }

  @Override
  public boolean equals(Object other) {
    // Equality depends only on the wrapped class, matching hashCode.
    return other instanceof ClassReference && Checks.areEqual(jClass, ((ClassReference) other).jClass);
  }

  @Override
  public int hashCode() {
    return jClass.hashCode();
  }

  @Override
  public String toString() {
    // Only the class name plus a fixed note.
    return jClass.toString() + " (Kotlin reflection is not available)";
  }
}
