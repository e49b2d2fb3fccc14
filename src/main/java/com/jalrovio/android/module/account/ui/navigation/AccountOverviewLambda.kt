/*
 * Supplies a navigation destination's content as a singleton composable function object that
 * matches the (animation scope, back-stack entry) signature.
 */
package com.jalrovio.android.module.account.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.instabug.compose.IBGScreen

object AccountOverviewLambda : @Composable (AnimatedVisibilityScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(animatedVisibilityScope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        // Ignores the animation scope and passes only the entry to the screen, wrapped in
        // Instabug's IBGScreen under this fixed name.
        IBGScreen("Account Overview") { OverviewScreenComposable(entry) }
    }
}
