/*
 * Relays the presenter's repository activeOrder flow, null orders included, into whichever
 * collector invokes it.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.jalrovio.android.module.evdemex.data.Order
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class ActiveOrderFlatMapLatest(
    private val presenter: CheckoutPresenter,
) : suspend (FlowCollector<Order?>, Boolean) -> Unit {
    /**
     * emitAll collects the whole source flow before it returns, so invoke suspends until that flow
     * completes.
     */
    override suspend fun invoke(
        collector: FlowCollector<Order?>,
        flag: Boolean,
    ) = collector.emitAll(flow = presenter.evdeMexRepository.activeOrder())
}
