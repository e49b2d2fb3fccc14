/*
 * Makes sure the active order has remote order details, asking the repository to find or create
 * one when they are absent, then emits true so the caller can proceed.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import kotlinx.coroutines.flow.FlowCollector

internal fun EnsureRemoteOrderFlow(
    presenter: CheckoutPresenter,
): suspend FlowCollector<Boolean>.() -> Unit = {
    val order = presenter.lastState.activeOrder
    if (order?.remoteOrderDetails == null) {
        // Also runs when there is no active order, because the safe call yields null.
        presenter.evdeMexRepository.checkForExistingRemoteOrderOrCreate()
    }

    emit(true)
}
