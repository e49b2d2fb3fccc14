/*
 * Maps each Boolean from an upstream flow to one checkout action, forwarded to the wrapped
 * collector as it arrives.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import kotlinx.coroutines.flow.FlowCollector

class ProcessInlinedMapCollector<T>(
    private val collector: FlowCollector<CheckoutAction>,
    private val orderId: String,
    private val orderItemId: String,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        collector.emit(
            if (value) {
                // True reports the payment as submitted for the ids fixed at construction.
                CheckoutAction.PaymentSubmitted(
                    orderId = orderId,
                    orderItemId = orderItemId,
                )
            } else {
                CheckoutAction.PaymentCancelled(null)
            }
        )
    }
}
