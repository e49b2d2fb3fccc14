/*
 * Returns EnterTransition.None, so the destination appears without animation when the back stack
 * is popped back to the events overview.
 */
package com.jalrovio.android.module.stream.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry

internal val NoEnterTransitionLambda: (AnimatedContentTransitionScope<NavBackStackEntry>).() -> EnterTransition = {
    EnterTransition.None
}
