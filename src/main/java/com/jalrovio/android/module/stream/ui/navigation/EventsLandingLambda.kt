/*
 * Supplies the events landing destination's content by handing the overview content lambda to
 * IBGScreen under "Events Landing"; the back stack entry goes unused.
 */
package com.jalrovio.android.module.stream.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.instabug.compose.IBGScreen

internal val EventsLandingLambda: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit = @Composable {
    IBGScreen("Events Landing", EventsOverviewContentLambda)
}
