/*
 * Turns a coroutine timeout into a PrepareOrderComplete action that holds the exception, plus
 * false and null.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import kotlinx.coroutines.TimeoutCancellationException

object PrepareOrderTimeoutMapper : (TimeoutCancellationException) -> CheckoutAction {
    override fun invoke(throwable: TimeoutCancellationException): CheckoutAction {
        return CheckoutAction.PrepareOrderComplete(throwable, false, null)
    }
}
