package com.jalrovio.android.module.stream.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideOutVertically
import androidx.navigation.NavBackStackEntry

/**
 * SlideOutVerticalOffset turns the content's full height into the final vertical offset.
 */
internal val SlideOutVerticalLambda: (AnimatedContentTransitionScope<NavBackStackEntry>).() -> ExitTransition = {
    slideOutVertically(targetOffsetY = SlideOutVerticalOffset)
}
