package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.instabug.compose.IBGScreen

/**
 * Challenge submission route, tracked in Instabug as "Challenge Submission".
 */
internal val ChallengeSubmissionRouteLambda: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit = {
    IBGScreen("Challenge Submission", SubmissionScreenContentLambda)
}
