package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.Realm
import io.realm.kotlin.ext.query
import io.realm.kotlin.mongodb.subscriptions
import io.realm.kotlin.notifications.ResultsChange
import io.realm.kotlin.query.RealmQuery
import io.realm.kotlin.types.RealmObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * Subscribes to the schedule inventory (the bundles when [isBundle]) with the catalog, and
 * forwards it as [com.jalrovio.android.module.evdemex.data.ProductInventory] lists into the
 * service's inventory flow
 */
internal suspend fun setupScheduleInventory(service: RealmService, realm: Realm, isBundle: Boolean) {
    val query: RealmQuery<out RealmObject> =
        if (isBundle) realm.query<ScheduleInventoryBundle>() else realm.query<ScheduleInventory>()
    realm.subscriptions.update(SubscriptionUpdate(realm, query))

    combine(
        queryResultsMap(query.asFlow()),
        realm.query<ProductCatalog>().asFlow().map { it.list.toList() },
        BundleFilter(isBundle)::invoke,
    )
        .flowOn(Dispatchers.Default)
        .collect(if (isBundle) service.inventoryBundleFlow else service.inventoryFlow)
}

/**
 * Maps each results change to a snapshot list of its objects
 */
internal fun queryResultsMap(flow: Flow<ResultsChange<out RealmObject>>): Flow<List<RealmObject>> =
    flow.map { it.list.toList() }
