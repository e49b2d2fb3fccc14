/*
 * Adapts an order details flow into completion actions: each collection re-collects the source
 * through a new ProcessLambdaInlinedMapCollector, so every details value triggers one navigation
 * and one UpdateSubmittedOrderComplete.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.ui.screen.orderdetails.OrderDetailsView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProcessLambdaInlinedMapFlow(
    private val flow: Flow<OrderDetails>,
    private val presenter: CheckoutPresenter,
    private val type: OrderDetailsView.ModificationSuccessType,
) : Flow<CheckoutAction.UpdateSubmittedOrderComplete> {
    override suspend fun collect(collector: FlowCollector<CheckoutAction.UpdateSubmittedOrderComplete>) {
        flow.collect(ProcessLambdaInlinedMapCollector<OrderDetails>(collector, presenter, type))
    }
}
