/*
 * Renders the keepsake screen for a navigation entry, tagged "Keepsake" by IBGScreen.
 */
package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.instabug.compose.IBGScreen

/**
 * Keepsake route, tracked in Instabug as "Keepsake".
 */
internal val KeepsakeRouteLambda: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit = {
    IBGScreen("Keepsake") {
        // Builds the route from the back stack entry, then invokes the result.
        KeepsakeRoute(it)()
    }
}
