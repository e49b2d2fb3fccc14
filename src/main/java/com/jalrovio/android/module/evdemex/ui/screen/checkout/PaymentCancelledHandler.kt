/*
 * Catch handler that wraps the caught throwable in a PaymentCancelled action and emits it
 * downstream.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import kotlinx.coroutines.flow.FlowCollector

internal val PaymentCancelledHandler: suspend FlowCollector<CheckoutAction.PaymentCancelled>.(Throwable) -> Unit = {
    emit(CheckoutAction.PaymentCancelled(error = it))
}
