/*
 * Callback for a notification's secondary button: if the notification has an alternate click
 * action, it first dismisses the in-app notification and then runs that action with the activity;
 * otherwise it does nothing.
 */
package com.jalrovio.android.app.ui.main

import com.jalrovio.android.module.evdemex.data.EvdeMexNotification

internal class NotificationAltCtaAction(
    private val activity: MainActivity,
    private val presenter: MainPresenter,
    private val notification: EvdeMexNotification,
) : () -> Unit {
    override fun invoke() {
        notification.altCtaClickAction?.let {
            presenter.trigger(MainAction.DismissInAppNotification)
            it(activity)
        }
    }
}
