package com.jalrovio.android.module.stream.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.slideInVertically
import androidx.navigation.NavBackStackEntry

/**
 * SlideInVerticalOffset turns the content's full height into the starting vertical offset.
 */
internal val SlideInVerticalLambda: (AnimatedContentTransitionScope<NavBackStackEntry>).() -> EnterTransition = {
    slideInVertically(initialOffsetY = SlideInVerticalOffset)
}
