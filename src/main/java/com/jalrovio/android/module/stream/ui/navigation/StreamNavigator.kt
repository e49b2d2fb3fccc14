/*
 * Carries out the common Navigator calls on a NavHostController for the stream module. setup must
 * be called first, because until then navController is null and the navigation calls do nothing.
 * navigate uses parameterizedPath for a ParameterizedRoute and the plain path for any other route.
 * When no builder is given, it passes a no-op builder.
 */
package com.jalrovio.android.module.stream.ui.navigation

import androidx.annotation.VisibleForTesting
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.navigation.ParameterizedRoute
import com.jalrovio.android.module.common.ui.navigation.Route
import timber.log.Timber

public class StreamNavigator : Navigator {
    @VisibleForTesting
    public var navController: NavHostController? = null

    override val hasBackstack: Boolean
        get() = this.navController?.previousBackStackEntry != null

    override fun currentRoute(): String?  = this.navController?.currentDestination?.route

    override fun navigate(
        route: Route,
        builder: (NavOptionsBuilder.() -> Unit)?
    ) {
        when(route) {
            is ParameterizedRoute -> this.navController?.navigate(route.parameterizedPath, builder ?: EmptyNavOptionsInitializer)
            else -> this.navController?.navigate(route.path, builder ?: EmptyNavOptionsInitializerForRoute)
        }
    }

    override fun navigate(deeplink: String, builder: (NavOptionsBuilder.() -> Unit)?) {
        Timber.e("Deeplinks currently not supported")
    }

    override fun deeplinkSupported(deeplink: String): Boolean = false // No Deeplinks support at the moment

    override fun navigateBack(backTo: Route?) {
        // Back navigation only acts while the current destination starts with "stream", so
        // destinations of other modules are left alone. With a backTo route, it pops down to that
        // route's path and keeps that route. Without one, it pops a single entry.
        if (this.currentRoute()?.startsWith(StreamRoute.basePath) == true) {
            if (backTo != null && this.navController != null) {
                this.navController?.popBackStack(backTo.path, inclusive = false)
                return
            }
            this.navController?.popBackStack()
        }
    }

    override fun navigateUp() {
        this.navController?.navigateUp()
    }

    override fun setup(navController: NavHostController) {
        this.navController = navController
    }
}
