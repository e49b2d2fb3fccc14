/*
 * Drives navigation inside a modal host, which must be both visible and ready before a route is
 * navigated. A navigate call made too early asks for the modal through showModal and stores the
 * route as pending. The host later calls navHostReady, which replays that route. Visibility is
 * held in a state flow that showModalFlow exposes and that is updated on the coroutine scope, so
 * navigate can still see the old value until the emission runs. setup binds a controller and
 * clears the pending and current routes, while reset marks the host not ready and hides the modal.
 */
package com.jalrovio.android.app.ui.navigation

import androidx.annotation.VisibleForTesting
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import com.jalrovio.android.module.account.ui.navigation.AccountSignInRoute
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.navigation.Route
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ModalNavigator(
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Main)
) : Navigator {
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var navController: NavHostController? = null
    private var pendingRoute: Route? = null
    private val modalVisible = MutableStateFlow(false)
    private var hostReady: Boolean = false
    var currentRoute: Route? = null
        private set

    override fun setup(navController: NavHostController) {
        this.navController = navController
        // The controller's own back-press handling is turned off for this host.
        navController.enableOnBackPressed(false)
        showModal(false)
        pendingRoute = null
        currentRoute = null
    }

    override fun currentRoute(): String? {
        return navController?.currentDestination?.route
    }

    override val hasBackstack: Boolean
        get() = navController?.previousBackStackEntry != null

    override fun deeplinkSupported(deeplink: String): Boolean = false

    override fun navigate(deeplink: String, builder: (NavOptionsBuilder.() -> Unit)?) {}

    override fun navigate(route: Route, builder: (NavOptionsBuilder.() -> Unit)?) {
        // If either condition is missing, the route is deferred. A later call overwrites an
        // earlier pending route, so only the last one is replayed.
        if (!hostReady || !modalVisible.value) {
            showModal(true)
            pendingRoute = route
            return
        }
        performNavigation(route, builder)
    }

    override fun navigateBack(route: Route?) {
        if (route != null) {
            navController?.popBackStack(route.path, inclusive = false, saveState = false)
        } else {
            navController?.popBackStack()
        }
    }

    override fun navigateUp() {
        navController?.navigateUp()
    }

    /**
     * The value is emitted on the scope after this returns, not during the call.
     */
    fun showModal(visible: Boolean) {
        coroutineScope.launch {
            modalVisible.emit(visible)
        }
    }

    fun navHostReady() {
        hostReady = true
        // The pending route is cleared before navigating, so it is replayed at most once.
        val route = pendingRoute
        pendingRoute = null
        if (route != null) {
            performNavigation(route, null)
        }
    }

    fun reset() {
        hostReady = false
        showModal(false)
    }

    fun showModalFlow(): Flow<Boolean> = modalVisible

    /**
     * Each known sign-in route pops the back stack up to and including the graph's start
     * destination, and sign-in and email confirmation also avoid duplicate top entries. Other
     * routes do not navigate but still become currentRoute.
     */
    private fun performNavigation(route: Route, builder: (NavOptionsBuilder.() -> Unit)?) {
        when (route) {
            is AccountSignInRoute.SignInScreen -> {
                navController?.navigate(route.parameterizedPath) {
                    popUpTo(navController!!.graph.startDestinationId, SignInPopUpToInclusive)

                    launchSingleTop = true
                }
            }

            is AccountSignInRoute.EmailConfirmationScreen -> {
                navController?.navigate(route.parameterizedPath) {
                    popUpTo(navController!!.graph.startDestinationId, EmailConfirmationPopUpToInclusive)
                    launchSingleTop = true
                }
            }

            is AccountSignInRoute.ProfileSetupScreen -> {
                navController?.navigate(route.parameterizedPath) {
                    popUpTo(navController!!.graph.startDestinationId, ProfileSetupPopUpToInclusive)
                }
            }

            else -> {
                // Unknown route, no navigation
            }
        }
        currentRoute = route
        pendingRoute = null
    }
}
