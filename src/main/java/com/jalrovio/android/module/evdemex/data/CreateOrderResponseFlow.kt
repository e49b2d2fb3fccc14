/*
 * Exposes order responses as CreateOrderResponse values: each collect call collects the source
 * again and routes every item through CreateOrderResponseCollector.
 */
package com.jalrovio.android.module.evdemex.data

import com.jalrovio.android.module.evdemex.data.rest.model.OrderResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CreateOrderResponseFlow(
    private val source: Flow<OrderResponse>,
) : Flow<CreateOrderResponse?> {
    override suspend fun collect(collector: FlowCollector<CreateOrderResponse?>) {
        source.collect(CreateOrderResponseCollector(collector))
    }
}
