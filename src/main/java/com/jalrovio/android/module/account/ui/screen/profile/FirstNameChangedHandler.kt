/*
 * Turns each first-name edit into a FirstNameChanged action on the given presenter.
 */
package com.jalrovio.android.module.account.ui.screen.profile

class FirstNameChangedHandler(
    private val presenter: ProfileSetupPresenter
) : (String) -> Unit {
    override fun invoke(it: String) {
        presenter.trigger(ProfileSetupAction.FirstNameChanged(it))
    }
}
