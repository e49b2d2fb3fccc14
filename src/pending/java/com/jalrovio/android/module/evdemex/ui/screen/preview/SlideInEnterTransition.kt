package com.jalrovio.android.module.evdemex.ui.screen.preview

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.slideInHorizontally
import androidx.navigation.NavBackStackEntry

/**
 * Offset equals the full width, so content enters from the right.
 */
private val SlideInEnterTransition =
    { _: AnimatedContentScope<NavBackStackEntry> ->
        slideInHorizontally(initialOffsetX = IntValueMapper)
    }
