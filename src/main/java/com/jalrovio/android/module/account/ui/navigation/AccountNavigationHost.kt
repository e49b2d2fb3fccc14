/*
 * Builds the account section's nested navigation graph, registering two screens whose routes come
 * from AccountRoute. The overview screen is the start destination and reads two boolean path
 * arguments, while the my-account screen takes none. Slide transitions move my-account in and out
 * at the right edge and the overview at the left edge, and the screen underneath stays still.
 */
package com.jalrovio.android.module.account.ui.navigation

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.navigation
import androidx.navigation.compose.composable

/**
 * routeName names the nested graph, so navigating to that name opens the overview start
 * destination.
 */
fun NavGraphBuilder.accountGraph(routeName: String) {
    navigation(
        startDestination = AccountRoute.Overview.path,
        route = routeName,
    ) {
        // MyAccount
        composable(
            route = AccountRoute.MyAccount.path,
            enterTransition = { slideInHorizontally(initialOffsetX = { it }) },
            exitTransition = { ExitTransition.None },
            popEnterTransition = { EnterTransition.None },
            popExitTransition = { slideOutHorizontally(targetOffsetX = { it }) },
        ) {
            MyAccountRouteLambda(this, it)
        }

        // Overview
        composable(
            route = AccountRoute.Overview.path,
            arguments = listOf(
                navArgument(name = "accountDeletionSuccess") {
                    // The value is parsed from its path segment, so "account/overview/true/false"
                    // yields true here.
                    type = NavType.BoolType
                    defaultValue = false
                },
                navArgument(name = "showAlreadySignedInError") {
                    // This flag is read from the last path segment in the same way.
                    type = NavType.BoolType
                    defaultValue = false
                },
            ),
            enterTransition = { slideInHorizontally(initialOffsetX = { -it }) },
            exitTransition = { ExitTransition.None },
            popEnterTransition = { EnterTransition.None },
            popExitTransition = { slideOutHorizontally(targetOffsetX = { -it }) },
        ) {
            AccountOverviewLambda(this, it)
        }
    }
}
