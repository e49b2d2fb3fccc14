/*
 * Turns a flow timeout into an UpdateSubmittedOrderComplete action that carries the timeout
 * exception as its error.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import kotlinx.coroutines.TimeoutCancellationException

internal val TimeoutToUpdateSubmittedOrder: (TimeoutCancellationException) -> CheckoutAction = {
    CheckoutAction.UpdateSubmittedOrderComplete(error = it)
}
