package com.jalrovio.android.module.stream.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideOutHorizontally
import androidx.navigation.NavBackStackEntry

/**
 * EventsOverviewSlideOutOffset turns the content's full width into the final horizontal offset.
 */
internal val EventsOverviewSlideOutLambda: (AnimatedContentTransitionScope<NavBackStackEntry>).() -> ExitTransition = {
    slideOutHorizontally(targetOffsetX = EventsOverviewSlideOutOffset)
}
