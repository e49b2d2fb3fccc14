/*
 * Maps each update-order response from the source into one PrepareOrderComplete action. It
 * re-collects the source on every collection and passes notifyOnComplete along unchanged.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.jalrovio.android.module.evdemex.data.UpdateOrderResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CheckoutPresenterUpdateOrderMap(
    private val source: Flow<UpdateOrderResponse>,
    private val notifyOnComplete: Boolean,
) : Flow<CheckoutAction.PrepareOrderComplete> {
    override suspend fun collect(collector: FlowCollector<CheckoutAction.PrepareOrderComplete>) {
        source.collect(CheckoutPresenterUpdateOrderMapCollector(collector, notifyOnComplete))
    }
}
