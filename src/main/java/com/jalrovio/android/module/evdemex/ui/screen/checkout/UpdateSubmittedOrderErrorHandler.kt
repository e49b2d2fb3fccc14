/*
 * Catch handler that emits an UpdateSubmittedOrderComplete action with the caught throwable as its
 * error, so the failure reaches collectors as an action.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import kotlinx.coroutines.flow.FlowCollector

internal val UpdateSubmittedOrderErrorHandler: suspend FlowCollector<CheckoutAction.UpdateSubmittedOrderComplete>.(Throwable) -> Unit = {
    emit(CheckoutAction.UpdateSubmittedOrderComplete(error = it))
}
