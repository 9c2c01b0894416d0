/*
 * Builds a new object on each get call, chosen by kind. Kind 0 asks a ViewModelProvider over the
 * owner for SavedStateHandlesVM under a fixed key, with one initializer for that class. Any other
 * kind wraps the manager in a new BillingTask.
 */
package androidx.lifecycle

import app.dispatch.ViewModelProvider
import billing.BillingManager
import billing.BillingTask
import java.util.function.Supplier
import viewmodel.ViewModelInitializer
import viewmodel.ViewModelInitializers

/**
 * Any kind other than 0 is the billing case, so value must be a BillingManager there, otherwise
 * the cast throws ClassCastException before any task is built.
 */
class ValueSupplier(val kind: Int, val value: Any) :
    Supplier<Any> {
    override fun get(): Any {
        return when (kind) {
            0 -> {
                val owner = value as ViewModelStoreOwner
                // Both the initializer and the get call name SavedStateHandlesVM, so the cast
                // result type and the requested class always agree.
                ViewModelProvider(
                    owner,
                    ViewModelInitializers(
                        arrayOf(ViewModelInitializer(SavedStateHandlesVM::class.java))
                    )
                ).get(SavedStateHandlesVM::class.java, "androidx.lifecycle.internal.SavedStateHandlesVM")
            }
            else -> {
                val manager = value as BillingManager
                BillingTask(manager, 4)
            }
        }
    }

}
