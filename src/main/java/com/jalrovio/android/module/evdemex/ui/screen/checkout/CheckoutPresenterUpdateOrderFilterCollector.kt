package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.jalrovio.android.module.evdemex.data.Order
import kotlinx.coroutines.flow.FlowCollector

// Passes on only orders that already carry a payment client secret.
class CheckoutPresenterUpdateOrderFilterCollector(
    private val collector: FlowCollector<Order?>,
) : FlowCollector<Order?> {
    override suspend fun emit(value: Order?) {
        // Null orders, and orders without remote details or a secret, are dropped silently and
        // never reach the downstream collector.
        if (value?.remoteOrderDetails?.paymentClientSecret != null) collector.emit(value)
    }
}
