/*
 * Shows the details screen for a navigation entry inside IBGScreen, which tags it "EvdeMex
 * Details".
 */
package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.instabug.compose.IBGScreen

/**
 * EvdeMex details route, tracked in Instabug as "EvdeMex Details".
 */
internal val EvdeMexDetailsScreenLambda: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit = {
    IBGScreen("EvdeMex Details") {
        // Builds the route from the back stack entry, then invokes the result as the screen's
        // content.
        DetailsScreenRoute(it)()
    }
}
