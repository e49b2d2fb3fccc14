/*
 * Passes each edited email string unchanged to the presenter as a ChangeEmailAddress action.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

internal class EmailChangeHandler(private val presenterLazy: Lazy<CheckoutPresenter>) : (String) -> Unit {
    override operator fun invoke(emailAddress: String) {
        presenterLazy.value.trigger(CheckoutAction.ChangeEmailAddress(emailAddress))
    }
}
