/*
 * Callback that asks the presenter to dismiss the modal sheet through an action.
 */
package com.jalrovio.android.app.ui.main

internal class DismissModalSheetAction(
    private val presenter: MainPresenter,
) : () -> Unit {
    override fun invoke() {
        presenter.trigger(MainAction.RequestDismissModalSheet)
    }
}
