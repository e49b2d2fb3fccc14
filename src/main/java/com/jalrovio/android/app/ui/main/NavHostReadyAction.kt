/*
 * Callback that tells the activity's main navigator its navigation host is ready.
 */
package com.jalrovio.android.app.ui.main

internal class NavHostReadyAction(
    private val activity: MainActivity,
) : () -> Unit
{
    override fun invoke() {
        activity.navigator.navHostReady()
    }
}
