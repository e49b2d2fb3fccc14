/*
 * Holds one fixed product detail query and exposes it as a function of a subscription set and a
 * realm.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.Realm
import io.realm.kotlin.mongodb.sync.MutableSubscriptionSet
import io.realm.kotlin.query.RealmQuery

// Subscription update that adds the given product detail query.
internal class SetupProductDetailsSubscription(
    private val query: RealmQuery<EvdeMexProductDetail>,
) : Function2<MutableSubscriptionSet, Realm, Unit> {
    override fun invoke(set: MutableSubscriptionSet, realm: Realm) {
        // The realm argument is unused; only the query given at construction is added.
        set.add(query)
    }
}
