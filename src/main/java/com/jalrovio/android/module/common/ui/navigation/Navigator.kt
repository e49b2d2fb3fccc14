/*
 * Declares navigation by Route or deeplink string with optional NavOptionsBuilder settings, plus
 * back and up navigation, a deeplink support check, the current route and a backstack flag; setup
 * receives the NavHostController.
 */
package com.jalrovio.android.module.common.ui.navigation

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

interface Navigator {
    val hasBackstack: Boolean

    fun setup(navController: NavHostController)
    fun navigate(route: Route, builder: (NavOptionsBuilder.() -> Unit)? = null)
    fun navigate(deeplink: String, builder: (NavOptionsBuilder.() -> Unit)? = null)
    fun deeplinkSupported(deeplink: String): Boolean
    fun navigateUp()
    fun navigateBack(route: Route? = null)
    fun currentRoute(): String?
}
