/*
 * Handles each order details value by navigating to that order's details screen, tagged with the
 * success type given at construction and popping up to order details, then emitting
 * UpdateSubmittedOrderComplete(null).
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.screen.orderdetails.OrderDetailsView
import kotlinx.coroutines.flow.FlowCollector

class ProcessLambdaInlinedMapCollector<T>(
    private val collector: FlowCollector<CheckoutAction.UpdateSubmittedOrderComplete>,
    private val presenter: CheckoutPresenter,
    private val type: OrderDetailsView.ModificationSuccessType,
) : FlowCollector<OrderDetails> {
    override suspend fun emit(value: OrderDetails) {
        presenter.navigator.navigate(
            EvdeMexRoute.OrderDetails(
                orderId = value.orderId,
                modificationSuccessType = type,
            ),
            CheckoutPresenter.Companion.PopUpToOrderDetails
        )
        // Emitting only after navigate returns keeps the completion action behind the route
        // change, so downstream never sees completion before navigation was requested.
        collector.emit(
            CheckoutAction.UpdateSubmittedOrderComplete(null)
        )
    }
}
