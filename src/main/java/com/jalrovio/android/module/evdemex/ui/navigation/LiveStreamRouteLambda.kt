package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.instabug.compose.IBGScreen

/**
 * Live stream route, tracked in Instabug as "Live Stream".
 */
internal val LiveStreamRouteLambda: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit = {
    IBGScreen("Live Stream") {
        // Inline content keeps access to the entry, unlike routes that use shared content lambdas.
        LiveStreamRoute(it)()
    }
}
