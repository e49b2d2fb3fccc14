/*
 * Registers four sync subscriptions in one update, then streams only the catalog query as new
 * lists on the Default dispatcher into the products flow, suspending while that flow runs.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.Realm
import io.realm.kotlin.mongodb.subscriptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

// Subscribes to the product-related collections and forwards catalog changes to the service's products flow.
internal suspend fun setupProduct(realm: Realm, service: RealmService) {
    // The four queries are applied as one subscription change before the catalog flow starts.
    realm.subscriptions.update {
        add(realm.query(ProductCatalog::class))
        add(realm.query(LegalAgreement::class))
        add(realm.query(ProductOffer::class))
        add(realm.query(TagGroup::class))
    }
    realm.query(ProductCatalog::class).asFlow()
        .map { it.list.toList() }
        .flowOn(Dispatchers.Default)
        .collect(service.productsFlow)
}
