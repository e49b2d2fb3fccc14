/*
 * Passes on only those orders that carry both remote order details and a user-generated content
 * id, and silently drops nulls and incomplete orders.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OrderWithRemoteDetailsFlow(private val upstream: Flow<Order?>) : Flow<Order> {
    override suspend fun collect(collector: FlowCollector<Order>) =
        upstream.collect { maybeOrder ->
            val order = maybeOrder?.takeIf { it.remoteOrderDetails != null && it.userGeneratedContentId != null } ?: return@collect
            collector.emit(order)
        }
}
