/*
 * Converts each UpdateOrderResponse into exactly one PrepareOrderComplete that it emits
 * downstream.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.jalrovio.android.module.evdemex.data.UpdateOrderResponse
import kotlinx.coroutines.flow.FlowCollector

class CheckoutPresenterUpdateOrderMapCollector(
    private val collector: FlowCollector<CheckoutAction.PrepareOrderComplete>,
    private val notifyOnComplete: Boolean,
) : FlowCollector<UpdateOrderResponse> {
    /**
     * Any nonzero totalCents requires payment, negative values included: 0 gives false and 1250
     * gives true. The client secret passes through as received.
     */
    override suspend fun emit(value: UpdateOrderResponse) = collector.emit(
        CheckoutAction.PrepareOrderComplete(
            null,
            paymentRequired = value.totalCents != 0,
            paymentClientSecret = value.paymentClientSecret,
            notifyOnComplete = notifyOnComplete,
        ),
    )
}
