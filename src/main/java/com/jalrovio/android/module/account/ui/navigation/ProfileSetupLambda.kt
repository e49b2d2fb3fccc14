/*
 * Supplies singleton composable destination content that forwards the back-stack entry to the
 * profile setup screen, wrapped in Instabug's IBGScreen under a fixed name.
 */
package com.jalrovio.android.module.account.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.instabug.compose.IBGScreen

object ProfileSetupLambda : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        entry: NavBackStackEntry
    ) {
        IBGScreen("Profile Setup") { ProfileSetupScreenComposable(entry) }
    }
}
