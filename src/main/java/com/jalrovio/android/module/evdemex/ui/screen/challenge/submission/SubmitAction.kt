/*
 * Submit callback that first hides the software keyboard when a controller is present, then
 * triggers Submit on the lazily resolved presenter.
 */
package com.jalrovio.android.module.evdemex.ui.screen.challenge.submission

import androidx.compose.ui.platform.SoftwareKeyboardController

private class SubmitAction(
    private val keyboardController: SoftwareKeyboardController?,
    private val presenter: Lazy<SubmissionPresenter>
) : () -> Unit {
    override fun invoke() {
        keyboardController?.hide()
        presenter.value.trigger(SubmissionAction.Submit)
    }
}
