package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.OrderDetails
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class ActiveOrderPaymentFlatMapLatest(
    private val presenter: CheckoutPresenter,
) : suspend (FlowCollector<CheckoutAction>, Order?) -> Unit {
    /**
     * Compares the order in the presenter's last state with the newly loaded p2. A null p2 still
     * emits ActiveOrderLoaded(null).
     */
    override suspend fun invoke(p1: FlowCollector<CheckoutAction>, p2: Order?) {
        p1.emitAll(
            flow = when {
                // An order that was pending payment and is now authorized or captured gets submitted as paid
                presenter.lastState.activeOrder?.remoteOrderDetails?.paymentStatus == OrderDetails.PaymentStatus.INITIAL &&
                        p2?.remoteOrderDetails?.paymentStatus in listOf(
                    OrderDetails.PaymentStatus.AUTHORIZED,
                    OrderDetails.PaymentStatus.CAPTURED
                ) && p2?.orderId != null && p2.remoteOrderDetails?.orderItem?.id != null -> {
                    // ActiveOrderLoaded is always emitted before PaymentSubmitted. This branch
                    // needs both the order id and the item id to be non-null. Otherwise only the
                    // load action is sent.
                    flowOf(
                        CheckoutAction.ActiveOrderLoaded(p2),
                        CheckoutAction.PaymentSubmitted(
                            orderId = p2.orderId,
                            orderItemId = p2.remoteOrderDetails.orderItem.id
                        )
                    )
                }

                else -> flowOf(
                    CheckoutAction.ActiveOrderLoaded(p2)
                )
            }
        )
    }
}
