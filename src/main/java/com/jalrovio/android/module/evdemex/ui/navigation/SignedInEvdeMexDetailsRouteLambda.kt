package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.instabug.compose.IBGScreen

/**
 * EvdeMex details route for signed-in users, tracked in Instabug as "EvdeMex Details Screen (Signed In)".
 */
internal val SignedInEvdeMexDetailsRouteLambda: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit = {
    IBGScreen("EvdeMex Details Screen (Signed In)") {
        // Renders the same DetailsScreenRoute as the plain details route; only the Instabug screen
        // name differs.
        DetailsScreenRoute(it)()
    }
}
