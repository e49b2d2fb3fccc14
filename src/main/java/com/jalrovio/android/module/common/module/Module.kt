/*
 * Declares what a module offers: deeplink checks, navigation by deeplink or route, a home screen
 * tile producer and activity registration.
 */
package com.jalrovio.android.module.common.module

import androidx.activity.ComponentActivity
import androidx.navigation.NavOptionsBuilder
import com.jalrovio.android.module.common.ui.component.HomeScreenTileProducer
import com.jalrovio.android.module.common.ui.navigation.Route

interface Module {
    fun deeplinkSupported(deeplink: String): Boolean
    /**
     * The builder defaults to null in both overloads, so callers may omit it.
     */
    fun navigate(deeplink: String, builder: (NavOptionsBuilder.() -> Unit)? = null)
    fun navigate(route: Route, builder: (NavOptionsBuilder.() -> Unit)? = null)
    fun homeScreenTileProducer(): HomeScreenTileProducer
    fun registerActivity(activity: ComponentActivity)
}
