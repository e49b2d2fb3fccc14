/*
 * Sends a RetryUpload action to the checkout presenter each time it is invoked.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import kotlin.Lazy

internal class RetryUploadClickHandler(
    private val presenterLazy: Lazy<CheckoutPresenter>
) : () -> Unit {
    override operator fun invoke() {
        presenterLazy.value.trigger(CheckoutAction.RetryUpload)
    }
}
