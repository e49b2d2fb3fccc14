/*
 * Callback for a notification's main button that dismisses the in-app notification and then
 * navigates to its CTA route; unlike the alternate action, it acts every time.
 */
package com.jalrovio.android.app.ui.main

import com.jalrovio.android.module.evdemex.data.EvdeMexNotification

internal class NotificationCtaAction(
    private val activity: MainActivity,
    private val presenter: MainPresenter,
    private val notification: EvdeMexNotification,
) : () -> Unit {
    override fun invoke() {
        presenter.trigger(MainAction.DismissInAppNotification)
        activity.navigator.navigate(notification.ctaRoute)
    }
}
