/*
 * Supplies destination content for the account route, delegating to MyAccountScreenLambda inside
 * an Instabug IBGScreen wrapper.
 */
package com.jalrovio.android.module.account.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.instabug.compose.IBGScreen

object MyAccountRouteLambda : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(animatedVisibilityScope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        // Neither the scope nor the entry is used, because the inner screen takes no arguments.
        IBGScreen("My Account") { MyAccountScreenLambda() }
    }
}
