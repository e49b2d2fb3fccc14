/*
 * Adapts a no-argument callback so it sends CompleteProfile to the given presenter.
 */
package com.jalrovio.android.module.account.ui.screen.profile

class CompleteProfileHandler(
    private val presenter: ProfileSetupPresenter
) : () -> Unit {
    override fun invoke() {
        presenter.trigger(ProfileSetupAction.CompleteProfile)
    }
}
