/*
 * Turns each last-name edit into a LastNameChanged action on the given presenter.
 */
package com.jalrovio.android.module.account.ui.screen.profile

class LastNameChangedHandler(
    private val presenter: ProfileSetupPresenter
) : (String) -> Unit {
    override fun invoke(it: String) {
        presenter.trigger(ProfileSetupAction.LastNameChanged(it))
    }
}
