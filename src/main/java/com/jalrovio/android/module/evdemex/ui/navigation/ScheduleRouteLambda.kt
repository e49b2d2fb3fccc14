/*
 * Renders the schedule screen for a navigation entry, tagged "Schedule" by IBGScreen.
 */
package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.instabug.compose.IBGScreen

/**
 * Schedule route, tracked in Instabug as "Schedule".
 */
internal val ScheduleRouteLambda: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit = {
    IBGScreen("Schedule") {
        // Called directly with the back stack entry, so there is no returned result to invoke.
        ScheduleScreenComposable(it)
    }
}
