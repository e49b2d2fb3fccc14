/*
 * Wires the activity's two navigators in order: the main one gets its controller, then the
 * activity; the modal one gets its own controller; finally the main navigator receives the modal
 * navigator.
 */
package com.jalrovio.android.app.ui.main

import androidx.navigation.NavHostController

internal class NavigatorSetupAction(
    private val activity: MainActivity,
    private val navController: NavHostController,
    private val modalNavController: NavHostController,
) {
    suspend operator fun invoke() {
        activity.navigator.setup(navController)

        activity.navigator.setupActivity(
            activity,
        )

        activity.modalNavigator.setup(
            modalNavController,
        )

        activity.navigator.setupModalNavigator(
            activity.modalNavigator,
        )
    }
}
