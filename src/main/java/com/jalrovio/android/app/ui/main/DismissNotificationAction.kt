/*
 * Callback that sends the presenter the action dismissing the in-app notification.
 */
package com.jalrovio.android.app.ui.main

internal class DismissNotificationAction(
    private val presenter: MainPresenter,
) : () -> Unit {
    override fun invoke() {
        presenter.trigger(MainAction.DismissInAppNotification)
    }
}
