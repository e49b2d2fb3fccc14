/*
 * Supplies sign-in destination content: the back-stack entry goes to SignInScreenComposable inside
 * IBGScreen with a fixed screen name, and the animation scope is unused.
 */
package com.jalrovio.android.module.account.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.instabug.compose.IBGScreen

object SignInScreenLambda : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(animatedVisibilityScope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        IBGScreen("Sign In") { SignInScreenComposable(entry) }
    }
}
