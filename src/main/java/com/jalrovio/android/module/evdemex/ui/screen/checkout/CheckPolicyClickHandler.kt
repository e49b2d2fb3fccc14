/*
 * Forwards a policy-check tap to the checkout presenter as a CheckPolicy action.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

internal class CheckPolicyClickHandler(private val presenterLazy: Lazy<CheckoutPresenter>) : () -> Unit {
    override operator fun invoke() {
        presenterLazy.value.trigger(CheckoutAction.CheckPolicy)
    }
}
