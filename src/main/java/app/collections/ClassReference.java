/*
 * Wraps a Java Class as a Kotlin class-based declaration container that works without Kotlin
 * reflection: equality and hash follow the wrapped class, and listing members always throws.
 */
package app.collections;

import kotlin.jvm.KotlinReflectionNotSupportedError;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KCallable;

import java.util.Collection;

public final class ClassReference implements ClassBasedDeclarationContainer {
  public final Class jClass;

  public ClassReference(Class jClass) {
    this.jClass = jClass;
  }

  @Override
  public Class getJClass() {
    return jClass;
  }

  @Override
  public Collection<KCallable<?>> getMembers() {
    // Members need Kotlin reflection, which is not available.
    throw new KotlinReflectionNotSupportedError();
  }

  @Override
  public boolean equals(Object other) {
    // Two references that wrap the same Class object compare equal.
    return other instanceof ClassReference && Intrinsics.areEqual(jClass, ((ClassReference) other).jClass);
  }

  @Override
  public int hashCode() {
    return jClass.hashCode();
  }

  @Override
  public String toString() {
    // For String the text is "class java.lang.String (Kotlin reflection is not available)".
    return jClass.toString() + " (Kotlin reflection is not available)";
  }
}
