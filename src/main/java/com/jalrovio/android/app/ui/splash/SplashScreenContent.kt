/*
 * Renders the splash screen from a SplashScreenState: the full-screen constraint layout every
 * time, plus an update-available dialog and an error dialog, each shown only while its state flag
 * is set. The update dialog gets its dismiss and button handlers from the activity. The error
 * dialog uses the caller's onAlertDismiss and onErrorConfirm callbacks.
 */
package com.jalrovio.android.app.ui.splash

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout

import com.jalrovio.android.app.R
import com.jalrovio.android.module.common.ui.component.AlertDialog
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme

/**
 * Draws the full-screen surface background with the splash content and stacks the dialogs over it.
 */
@Composable
internal fun SplashScreenContent(
    state: SplashScreenState,
    onAlertDismiss: () -> Unit,
    onErrorConfirm: () -> Unit,
    activity: SplashScreenActivity,
) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(TSXETheme.colors.surface0)
            .resourceId("Main Content"),
    ) {
        ConstraintLayoutContent(state, activity)
    }
    // The two flags are checked separately, so both dialogs can be in the composition at the same
    // time.
    if (state.showNewVersionDialog) {
        // These handlers are not wrapped in remember, so new instances are created on each
        // recomposition that reaches this branch.
        AlertDialog(
            showDialog = NewVersionDialogDismissListener(activity),
            title = stringResource(R.string.splash_update_available_title),
            message = stringResource(R.string.splash_update_available_message),
            buttonText = stringResource(R.string.splash_update_available_cta),
            onButtonClick = UpdateAppButtonHandler(activity),
        )
    }
    if (state.showAlertDialog) {
        // Keying remember on the callback rebuilds the adapter only when a different
        // onAlertDismiss instance arrives, so recompositions with the same callback reuse it.
        val alertHandler = remember(onAlertDismiss) { AlertDialogDismissAdapter(onAlertDismiss) }
        AlertDialog(
            showDialog = alertHandler,
            title = stringResource(R.string.splash_error_title),
            message = stringResource(R.string.splash_error_message),
            buttonText = stringResource(R.string.splash_error_cta),
            onButtonClick = remember(onErrorConfirm) {
                // Keyed on onErrorConfirm for the same reason, so the button handler stays stable
                // across recompositions.
                ErrorDismissAction(onErrorConfirm)
            },
        )
    }
}
