/*
 * Adds a nested navigation graph under the given route name, holding the sign-in, email
 * confirmation and profile setup destinations, with sign-in as the start. Each destination
 * declares its string arguments and hands its scope and back stack entry to a content lambda. Only
 * email confirmation animates on entry; the other two appear and leave without transitions.
 */
package com.jalrovio.android.module.account.ui.navigation

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.runtime.Composable
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.navigation
import androidx.navigation.compose.composable

@OptIn(ExperimentalAnimationApi::class)
fun NavGraphBuilder.accountSignInGraph(routeName: String) {
    // The start destination string must match the sign-in route pattern exactly for the graph to
    // resolve its start.
    navigation(startDestination = "signIn/?emailAddress={emailAddress}", route = routeName) {
        composable(
            route = "signIn/?emailAddress={emailAddress}",
            arguments = listOf(
                navArgument("emailAddress") {
                    type = NavType.StringType
                    // Nullable with a null default, so navigating to signIn/ with no query leaves
                    // emailAddress null.
                    nullable = true
                    defaultValue = null
                },
            ),
            enterTransition = { EnterTransition.None },
            exitTransition = { ExitTransition.None },
            content = { SignInScreenLambda(this, it) }
        )
        // Enters by sliding in from one full screen width to the right over 200 milliseconds.
        composable(
            route = "emailConfirmation/{emailAddress}",
            arguments = listOf(
                navArgument("emailAddress") {
                    type = NavType.StringType
                },
            ),
            enterTransition = {
                slideInHorizontally(initialOffsetX = { fullWidth -> fullWidth }, animationSpec = tween(200))
            },
            exitTransition = { ExitTransition.None },
            content = { PasswordlessEmailSubmittedLambda(this, it) }
        )
        // Both path arguments carry the JSON that ProfileSetupScreenComposable decodes.
        composable(
            route = "profileSetup/{account}/{userAttributes}",
            arguments = listOf(
                navArgument("account") {
                    type = NavType.StringType
                },
                navArgument("userAttributes") {
                    type = NavType.StringType
                },
            ),
            enterTransition = { EnterTransition.None },
            exitTransition = { ExitTransition.None },
            content = { ProfileSetupLambda(this, it) }
        )
    }
}
