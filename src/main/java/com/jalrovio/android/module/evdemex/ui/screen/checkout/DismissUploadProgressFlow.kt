/*
 * Waits two seconds, then emits the action that dismisses the upload progress dialog.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal val DismissUploadProgressFlow: suspend FlowCollector<CheckoutAction>.() -> Unit = {
    delay(2_000L)
    emit(CheckoutAction.DismissUploadProgressDialog)
}
