/*
 * Callback that asks the activity's main navigator to navigate back.
 */
package com.jalrovio.android.app.ui.main

internal class NavigateBackAction(
    private val activity: MainActivity,
) : () -> Unit
{
    override fun invoke() {
        activity.navigator.navigateBack()
    }
}
