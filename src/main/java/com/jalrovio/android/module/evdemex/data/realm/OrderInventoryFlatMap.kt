package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.Realm
import io.realm.kotlin.ext.query
import io.realm.kotlin.mongodb.subscriptions
import io.realm.kotlin.types.RealmObject
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/**
 * flatMapLatest step that turns the [Order] list into a flow of the matching
 * ScheduleInventoryBundle or ScheduleInventory results
 */
class OrderInventoryFlatMap(
    private val isBundle: Boolean,
    private val realm: Realm
) {
    // flatMapLatest the orders into a ScheduleInventoryBundle or ScheduleInventory flow
    suspend operator fun invoke(
        collector: FlowCollector<List<RealmObject>>,
        orders: List<Order>
    ) {
        try {
            // No orders emit one empty list, so the collector drops the previous inventory.
            if (orders.isEmpty()) {
                // return empty
                flowOf<List<RealmObject>>(emptyList())
            } else {
                // create query
                val idList = orders.mapNotNull {
                    // Only the first item of each order is read. Orders with no items, no metadata
                    // or no id key are skipped.
                    it.items.firstOrNull()?.metadata?.get(
                        if (isBundle)
                            "scheduleInventoryBundleId"
                        else
                            "scheduleInventoryId"
                    )?.asString()
                }
                // Two ids a and b give " _id == oid(a) OR _id == oid(b) ". The separator needs no
                // spaces because each clause is padded.
                val query = idList.joinToString(
                    separator = "OR",
                    transform = ObjectIdClause
                ).let { clause ->
                    // filter by isBundle, if true use ScheduleInventoryBundle, else ScheduleInventory
                    if (isBundle)
                        realm.query<ScheduleInventoryBundle>(clause)
                    else
                        realm.query<ScheduleInventory>(clause)
                }
                // subscribe to query
                realm.subscriptions.update(
                    OrderInventorySubscriptionUpdate(isBundle, query)
                )
                // make flow out of it
                queryResultsMap(query.asFlow())
            }
        } catch (e: Throwable) {
            // Query, parse or subscription failures produce a flow that emits nothing.
            flowOf<List<RealmObject>>()
        }.let { itemFlow -> collector.emitAll(itemFlow) }
    }
}
