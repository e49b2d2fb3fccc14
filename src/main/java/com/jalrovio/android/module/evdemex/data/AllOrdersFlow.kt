/*
 * Drops invalid orders from each upstream list and, when orderId is set, keeps only the order
 * whose id string equals it.
 */
package com.jalrovio.android.module.evdemex.data

import com.jalrovio.android.module.evdemex.data.realm.Order as RealmOrder
import io.realm.kotlin.ext.isValid
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.mapNotNull

class AllOrdersFlow(
    private val upstream: Flow<List<RealmOrder>>,
    private val orderId: String?
) : Flow<List<RealmOrder>> {

    override suspend fun collect(collector: FlowCollector<List<RealmOrder>>) {
        upstream.mapNotNull { orders ->
            val validOrders = orders.filter { it.isValid() }
            if (orderId != null) {
                // Emits an empty list, rather than skipping, when no valid order has that id.
                listOfNotNull(validOrders.firstOrNull { it._id.toString() == orderId })
            } else validOrders
        }.collect(collector)
    }
}
