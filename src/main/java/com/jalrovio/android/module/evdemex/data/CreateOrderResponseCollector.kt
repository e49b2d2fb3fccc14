/*
 * Maps each OrderResponse to a CreateOrderResponse with its id and paymentDetails.providerSecret
 * and forwards it downstream, so it never emits null despite the nullable type.
 */
package com.jalrovio.android.module.evdemex.data

import com.jalrovio.android.module.evdemex.data.rest.model.OrderResponse
import kotlinx.coroutines.flow.FlowCollector

internal class CreateOrderResponseCollector(
    private val collector: FlowCollector<CreateOrderResponse?>
) : FlowCollector<OrderResponse> {
    override suspend fun emit(value: OrderResponse) =
        collector.emit(
            CreateOrderResponse(value.id, value.paymentDetails.providerSecret)
        )
}
