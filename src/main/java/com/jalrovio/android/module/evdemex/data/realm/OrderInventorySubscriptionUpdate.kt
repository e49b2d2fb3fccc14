/*
 * Swaps in a named sync subscription for the inventory query, using the bundle or plain name
 * chosen by isBundle, so each call replaces the previous query.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.Realm
import io.realm.kotlin.mongodb.sync.MutableSubscriptionSet
import io.realm.kotlin.query.RealmQuery
import io.realm.kotlin.types.RealmObject

class OrderInventorySubscriptionUpdate(
    private val isBundle: Boolean,
    private val query: RealmQuery<out RealmObject>
) : (MutableSubscriptionSet, Realm) -> Unit {
    override fun invoke(subscriptions: MutableSubscriptionSet, realm: Realm) {
        if (isBundle) {
            // Removing the name first lets add register the new query under it.
            subscriptions.remove("orderInventoryBundle")
            subscriptions.add(query, "orderInventoryBundle")
        } else {
            subscriptions.remove("orderInventory")
            subscriptions.add(query, "orderInventory")
        }
    }
}
