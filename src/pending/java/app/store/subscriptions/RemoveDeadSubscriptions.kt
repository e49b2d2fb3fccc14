/*
 * Invoking the class applies a stateless filter object to the store's subscription list, so each
 * call removes every entry whose owner reference yields null.
 */
package app.store.subscriptions

import sovran.kotlin.Store

/**
 * Removes subscriptions for which the subscriber no longer exists.
 */
class RemoveDeadSubscriptions(private val store: Store) {
    suspend operator fun invoke() {
        store.subscriptions.removeAll(DeadSubscriptionFilter)
    }

    private object DeadSubscriptionFilter: (Store.Subscription) -> Boolean {
        override fun invoke(subscription: Store.Subscription): Boolean =
            subscription.owner.get() == null
    }
}
