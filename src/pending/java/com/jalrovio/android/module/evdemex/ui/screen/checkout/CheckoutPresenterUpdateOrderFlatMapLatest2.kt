/*
 * For each incoming order, emits PrepareOrderComplete actions: with useActiveOrder, one action
 * built from the presenter's last state; otherwise, the mapped results of updating the remote
 * active order with the checkout choices given at construction.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.TimeSlot
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class CheckoutPresenterUpdateOrderFlatMapLatest2(
    private val useActiveOrder: Boolean,
    private val presenter: CheckoutPresenter,
    private val slot: TimeSlot,
    private val couponCode: String,
    private val subscribeToEmail: Boolean,
    private val notifyOnComplete: Boolean,
) : suspend FlowCollector<CheckoutAction.PrepareOrderComplete>.(Order?) -> Unit {
    /**
     * The update branch throws on a null order, null remote details or null content id. The email
     * subscription is sent only when subscribeToEmail is set, and the legal agreement id only when
     * the policy is checked.
     */
    override suspend fun invoke(
        collector: FlowCollector<CheckoutAction.PrepareOrderComplete>,
        order: Order?,
    ) = collector.emitAll(
        flow = if (useActiveOrder) {
            // A total of 0 marks the order as free, so paymentRequired is false. A null active
            // order, null details or null total is unequal to 0, so payment is required.
            val isFree = presenter.lastState.activeOrder?.remoteOrderDetails?.total == 0
            flowOf(CheckoutAction.PrepareOrderComplete(null, paymentRequired = isFree.not(), paymentClientSecret = null))
        } else CheckoutPresenterUpdateOrderMap(
            presenter
                .repository
                .updateRemoteActiveOrder(
                    orderId = order!!.remoteOrderDetails!!.orderId,
                    slot = slot,
                    userGeneratedContentId = order.userGeneratedContentId!!,
                    couponCode = couponCode,
                    emailSubscription = if (subscribeToEmail) presenter.lastState.emailSubscription else null,
                    legalAgreementId = if (presenter.lastState.policyChecked) presenter.lastState.legalAgreement?.id else null
                ),
            notifyOnComplete
        )
    )
}
