/*
 * Hands each order-creation response to a RemoteOrderCreatedUpdate launched through the
 * repository's launchInMain.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.FlowCollector

class OrderResponseCollector(private val repository: EvdeMexRepository) : FlowCollector<CreateOrderResponse> {

    override suspend fun emit(value: CreateOrderResponse) {
        // The third argument is null for every response.
        repository.launchInMain(
            RemoteOrderCreatedUpdate(
                repository,
                value,
                null
            )
        )
    }
}
