package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.runtime.Composable

import com.jalrovio.android.module.evdemex.ui.screen.challenge.submission.SubmissionScreenView

/**
 * Content of the challenge submission route.
 */
internal val SubmissionScreenContentLambda: @Composable () -> Unit = {
    SubmissionScreenView()
}
