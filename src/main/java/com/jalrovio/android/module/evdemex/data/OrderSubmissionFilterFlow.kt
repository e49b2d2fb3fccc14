/*
 * Filters the source flow through OrderSubmissionFilterCollector for one orderId and itemId, and
 * any OrderSubmissionException thrown there ends collection.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OrderSubmissionFilterFlow(
    private val flow: Flow<OrderDetails>,
    private val orderId: String,
    private val itemId: String
) : Flow<OrderDetails> {

    override suspend fun collect(collector: FlowCollector<OrderDetails>) {
        flow.collect(OrderSubmissionFilterCollector(collector, orderId, itemId))
    }
}
