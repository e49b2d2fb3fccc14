/*
 * Callback that sends DismissError to the overview presenter, which clears the state's error.
 */
package com.jalrovio.android.module.account.ui.screen.overview

internal class DismissErrorAction(
    private val presenter: Lazy<OverviewPresenter>
) : () -> Unit {
    override fun invoke() {
        presenter.value.trigger(OverviewAction.DismissError)
    }
}
