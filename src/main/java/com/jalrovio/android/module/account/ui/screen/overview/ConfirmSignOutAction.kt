/*
 * Confirms sign-out by hiding the dialog through the shared flag, then triggering SignOut on the
 * presenter.
 */
package com.jalrovio.android.module.account.ui.screen.overview

import androidx.compose.runtime.MutableState

internal class ConfirmSignOutAction(
    private val state: MutableState<Boolean>,
    private val presenter: Lazy<OverviewPresenter>
) : () -> Unit {
    override fun invoke() {
        state.value = false
        // The presenter is read from its Lazy only when the callback runs.
        presenter.value.trigger(OverviewAction.SignOut)
    }
}
