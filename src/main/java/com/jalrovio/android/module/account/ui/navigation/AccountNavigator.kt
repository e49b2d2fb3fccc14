/*
 * Implements the shared Navigator contract for the account screens by forwarding to a
 * NavHostController that setup must supply first; until then, navigation calls change nothing.
 * Route objects are turned into path strings here. Overview routes are filled in with their
 * argument values, and my-account always gets an overview entry beneath it. Deeplinks are never
 * navigated.
 */
package com.jalrovio.android.module.account.ui.navigation

import androidx.annotation.VisibleForTesting
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.navigation.Route
import timber.log.Timber

class AccountNavigator : Navigator {

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var navController: NavHostController? = null

    override fun setup(navController: NavHostController) {
        this.navController = navController
    }

    override fun currentRoute(): String? = navController?.currentDestination?.route

    override fun navigateBack(route: Route?) {
        route?.let {
            // The result is null when no controller is set, and that case also falls through to
            // the plain pop below.
            val didScreenExist = navController?.popBackStack(route = route.path, inclusive = false)
            if (didScreenExist == true) return
        }
        // Reached when no route is given or it is not on the back stack; pops just the top entry.
        navController?.popBackStack()
    }

    override fun navigateUp() {
        navController?.navigateUp()
    }

    override fun navigate(route: Route, builder: (NavOptionsBuilder.() -> Unit)?) {
        when (route) {
            is AccountRoute.Overview -> navController?.navigate(route = route.parameterizedPath) {
                // Popping to the graph's start destination keeps repeated overview visits from
                // stacking, and launchSingleTop reuses an overview already on top.
                popUpTo(navController!!.graph.startDestinationId)
                launchSingleTop = true
            }
            is AccountRoute.MyAccount -> {
                val currentRoute = navController?.currentBackStackEntry?.destination?.route
                // The instance path "account/overview" is a prefix of the registered template
                // "account/overview/{accountDeletionSuccess}/{showAlreadySignedInError}", so any
                // overview entry matches. Otherwise an overview with both flags false is pushed
                // first, so going back lands there.
                if (currentRoute?.startsWith(prefix = AccountRoute.Overview().path) != true) {
                    navController?.navigate(route = AccountRoute.Overview().parameterizedPath)
                }
                navController?.navigate(route = route.path, builder = builder ?: {})
            }
            is AccountSignInRoute -> {
                // Sign-in routes are only logged and never navigated here.
                Timber.e("AccountNavigator can't route $route")
            }
            else -> navController?.navigate(route = route.path, builder = builder ?: {})
        }
    }

    override fun navigate(deeplink: String, builder: (NavOptionsBuilder.() -> Unit)?) {
        Timber.e("Deeplinks currently not supported")
    }

    /**
     * True when an entry sits below the current one.
     */
    override val hasBackstack: Boolean
        get() = navController?.previousBackStackEntry != null

    override fun deeplinkSupported(deeplink: String): Boolean = false
}
