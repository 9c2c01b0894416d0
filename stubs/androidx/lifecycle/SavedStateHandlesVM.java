// Stand-in for androidx.lifecycle's SavedStateHandlesVM (the part this app calls).
package androidx.lifecycle;

/** The view model that holds an owner's saved state handles; built through ValueSupplier kind 0. */
public final class SavedStateHandlesVM {
}
