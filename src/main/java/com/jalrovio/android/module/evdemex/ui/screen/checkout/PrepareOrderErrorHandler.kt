/*
 * Catch handler that emits a PrepareOrderComplete action carrying the throwable, with false and
 * null as its other arguments.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import kotlinx.coroutines.flow.FlowCollector

internal val PrepareOrderErrorHandler: suspend FlowCollector<CheckoutAction.PrepareOrderComplete>.(Throwable) -> Unit = {
    emit(CheckoutAction.PrepareOrderComplete(it, false, null))
}
