/*
 * Collects, in store order, the state containers whose state's runtime class is exactly
 * stateClass, so subclasses do not match; each call returns a fresh list.
 */
package app.store.subscriptions

import sovran.kotlin.Store
import kotlin.reflect.KClass

class StateContainerFilter(private val store: Store, private val stateClass: KClass<*>) {
    suspend operator fun invoke(): List<Store.Container> =
        mutableListOf<Store.Container>().apply {
            store.states.forEach { container ->
                if (container.state::class == stateClass) add(container)
            }
        }
}
