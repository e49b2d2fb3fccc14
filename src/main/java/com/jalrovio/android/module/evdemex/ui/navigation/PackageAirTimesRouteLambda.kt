package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.instabug.compose.IBGScreen

/**
 * Package air times route, tracked in Instabug as "Package Air Times".
 */
internal val PackageAirTimesRouteLambda: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit = {
    IBGScreen("Package Air Times") {
        // The entry is passed straight through; the inner content lambda adds no argument of its
        // own.
        PackageAirTimesRoute(it)()
    }
}
