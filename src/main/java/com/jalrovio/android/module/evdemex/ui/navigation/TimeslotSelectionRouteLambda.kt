/*
 * Renders timeslot selection for a navigation entry, tagged "Timeslot Selection" by IBGScreen.
 */
package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.instabug.compose.IBGScreen

/**
 * Timeslot selection route, tracked in Instabug as "Timeslot Selection".
 */
internal val TimeslotSelectionRouteLambda: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit = {
    IBGScreen("Timeslot Selection") {
        // Builds the route from the back stack entry, passed by name, then invokes the result with
        // the trailing parentheses.
        TimeSlotSelectionRoute(backStackEntry = it)()
    }
}
