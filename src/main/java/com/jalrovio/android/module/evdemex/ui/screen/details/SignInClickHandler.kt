/*
 * Sends a SignIn action to the presenter, resolving the lazy presenter on first click.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import kotlin.Lazy

class SignInClickHandler(
    private val presenter: Lazy<DetailsPresenter>
) : () -> Unit {
    override fun invoke() {
        presenter.value.trigger(DetailsAction.SignIn)
    }
}
