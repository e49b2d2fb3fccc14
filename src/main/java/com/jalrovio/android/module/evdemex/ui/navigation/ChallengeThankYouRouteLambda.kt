package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.instabug.compose.IBGScreen

/**
 * Challenge thank-you route, tracked in Instabug as "Challenge Thank You".
 */
internal val ChallengeThankYouRouteLambda: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit = {
    IBGScreen("Challenge Thank You") {
        // The back stack entry comes from the outer route lambda, not from IBGScreen.
        ThankYouRoute(it)()
    }
}
