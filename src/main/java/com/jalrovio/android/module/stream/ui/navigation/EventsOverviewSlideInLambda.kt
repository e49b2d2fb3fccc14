package com.jalrovio.android.module.stream.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.slideInHorizontally
import androidx.navigation.NavBackStackEntry

/**
 * EventsOverviewSlideInOffset turns the content's full width into the starting horizontal offset.
 */
internal val EventsOverviewSlideInLambda: (AnimatedContentTransitionScope<NavBackStackEntry>).() -> EnterTransition = {
    slideInHorizontally(initialOffsetX = EventsOverviewSlideInOffset)
}
