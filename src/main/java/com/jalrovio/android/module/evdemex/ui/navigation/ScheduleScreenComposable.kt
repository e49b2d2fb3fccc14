/*
 * Opens the schedule screen with an optional order id and time-slot id taken from the navigation
 * arguments.
 */
package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.jalrovio.android.module.evdemex.ui.screen.schedule.ScheduleScreenView

@Composable
fun ScheduleScreenComposable(backStackEntry: NavBackStackEntry) {
    // Either id is null when the bundle or its key is absent.
    ScheduleScreenView(
        backStackEntry.arguments?.getString("modifyOrderId"),
        backStackEntry.arguments?.getString("targetBundleTimeSlotId")
    )
}
