/*
 * Order flow that subscribes to the source anew on every collection and routes each value through
 * CheckoutPresenterUpdateOrderFilterCollector, which drops orders without a payment client secret.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.jalrovio.android.module.evdemex.data.Order
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CheckoutPresenterUpdateOrderFilter(
    private val source: Flow<Order?>,
) : Flow<Order?> {
    override suspend fun collect(collector: FlowCollector<Order?>) {
        source.collect(CheckoutPresenterUpdateOrderFilterCollector(collector))
    }
}
