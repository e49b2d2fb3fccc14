/*
 * Adds two unnamed sync subscriptions: every ProductCatalog, queried through the constructor's
 * realm, and the given query; nothing is removed first.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.Realm
import io.realm.kotlin.ext.query
import io.realm.kotlin.mongodb.sync.MutableSubscriptionSet
import io.realm.kotlin.query.RealmQuery
import io.realm.kotlin.types.RealmObject

class SubscriptionUpdate(
    private val realm: Realm,
    private val query: RealmQuery<out RealmObject>
) : (MutableSubscriptionSet, Realm) -> Unit {
    override fun invoke(subscriptions: MutableSubscriptionSet, realm: Realm) {
        subscriptions.add(this.realm.query<ProductCatalog>())
        subscriptions.add(query)
    }
}
