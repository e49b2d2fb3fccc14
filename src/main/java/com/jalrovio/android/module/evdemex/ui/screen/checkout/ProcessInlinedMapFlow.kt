/*
 * Wraps a Boolean flow as a flow of payment actions; each collection re-collects the source
 * through a new ProcessInlinedMapCollector holding the same ids.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProcessInlinedMapFlow(
    private val flow: Flow<Boolean>,
    private val orderId: String,
    private val orderItemId: String,
) : Flow<CheckoutAction> {
    override suspend fun collect(collector: FlowCollector<CheckoutAction>) {
        flow.collect(ProcessInlinedMapCollector<Boolean>(collector, orderId, orderItemId))
    }
}
