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
     * Compares the order in the presenter's last state with the newly loaded order. A null order
     * still emits ActiveOrderLoaded(null).
     */
    override suspend fun invoke(collector: FlowCollector<CheckoutAction>, order: Order?) {
        collector.emitAll(
            flow = when {
                // An order that was pending payment and is now authorized or captured gets submitted as paid
                presenter.lastState.activeOrder?.remoteOrderDetails?.paymentStatus == OrderDetails.PaymentStatus.INITIAL &&
                        order?.remoteOrderDetails?.paymentStatus in listOf(
                    OrderDetails.PaymentStatus.AUTHORIZED,
                    OrderDetails.PaymentStatus.CAPTURED
                ) && order?.orderId != null && order.remoteOrderDetails?.orderItem?.id != null -> {
                    // ActiveOrderLoaded is always emitted before PaymentSubmitted. This branch
                    // needs both the order id and the item id to be non-null. Otherwise only the
                    // load action is sent.
                    flowOf(
                        CheckoutAction.ActiveOrderLoaded(order),
                        CheckoutAction.PaymentSubmitted(
                            orderId = order.orderId,
                            orderItemId = order.remoteOrderDetails.orderItem.id
                        )
                    )
                }

                else -> flowOf(
                    CheckoutAction.ActiveOrderLoaded(order)
                )
            }
        )
    }
}
