package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.Realm
import io.realm.kotlin.mongodb.sync.MutableSubscriptionSet
import io.realm.kotlin.query.RealmQuery

class SetupProductDetailsSubscription(
    private val query: RealmQuery<EvdeMexProductDetail>
) : (MutableSubscriptionSet, Realm) -> Unit {
    /**
     * Adds the query without a name, and nothing is removed first.
     */
    override fun invoke(subscriptions: MutableSubscriptionSet, realm: Realm) {
        subscriptions.add(query)
    }
}
