/*
 * Supplies destination content that hands the back-stack entry to the email confirmation screen
 * inside an Instabug IBGScreen wrapper, ignoring the animation scope.
 */
package com.jalrovio.android.module.account.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.instabug.compose.IBGScreen

object PasswordlessEmailSubmittedLambda : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(animatedVisibilityScope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        IBGScreen("Passwordless Email Submitted") { EmailConfirmationScreenComposable(entry) }
    }
}
