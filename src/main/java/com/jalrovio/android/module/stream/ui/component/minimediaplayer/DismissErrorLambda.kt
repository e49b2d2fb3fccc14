/*
 * Adapts the presenter to a Boolean callback that triggers the DismissError action on each call,
 * ignoring the Boolean passed in.
 */
package com.jalrovio.android.module.stream.ui.component.minimediaplayer

internal class DismissErrorLambda(
    private val presenter: MiniMediaPlayerComponentPresenter,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        presenter.trigger(MiniMediaPlayerComponentAction.DismissError)
    }
}
