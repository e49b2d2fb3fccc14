package app.store.subscriptions

import sovran.kotlin.Store
import kotlin.reflect.KClass

/**
 * Returns subscriptions with the given key from the provided store.
 */
class SubscriptionKeyFilter(private val store: Store, private val key: KClass<*>) {
    /**
     * Builds a new list, which is empty when no subscription has this key.
     */
    suspend operator fun invoke(): MutableList<Store.Subscription> =
        mutableListOf<Store.Subscription>().apply {
            store.subscriptions.forEach {  subscription ->
                if(subscription.key == key) add(subscription)
            }
        }
}
