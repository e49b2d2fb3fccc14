/*
 * Turns a tap on the email subscription row into an action that flips the subscription flag read
 * from the current checkout state at tap time.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import androidx.compose.runtime.State

internal class EmailSubscriptionRowClickHandler(
    private val checkoutState: State<CheckoutState>,
    private val presenterLazy: Lazy<CheckoutPresenter>
) : () -> Unit {
    override operator fun invoke() {
        presenterLazy.value.trigger(
            CheckoutAction.EmailSubscriptionChanged(
                !checkoutState.value.emailSubscription
            )
        )
    }
}
