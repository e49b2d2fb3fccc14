package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.instabug.compose.IBGScreen

/**
 * Full-screen live stream route, tracked in Instabug as "Live Stream Full Screen".
 */
internal val LiveStreamFullScreenRouteLambda: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit = {
    IBGScreen("Live Stream Full Screen") {
        // Forwards the NavBackStackEntry that navigation supplied for this full-screen destination
        // into the route.
        LiveStreamFullScreenRoute(it)()
    }
}
