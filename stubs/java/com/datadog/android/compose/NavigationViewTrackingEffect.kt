// Stand-in for Datadog's dd-sdk-android-compose (not served): reports each accepted navigation destination to RUM as a view.
package com.datadog.android.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.datadog.android.rum.GlobalRumMonitor
import com.datadog.android.rum.tracking.AcceptAllNavDestinations
import com.datadog.android.rum.tracking.ComponentPredicate

@Composable
fun NavigationViewTrackingEffect(
    navController: NavController,
    trackArguments: Boolean = true,
    destinationPredicate: ComponentPredicate<NavDestination> = AcceptAllNavDestinations(),
) {
    // Unlike Datadog's version, which listens only while resumed and stops the view on pause, this
    // stub listens until disposal and never stops a view.
    DisposableEffect(navController) {
        val listener = NavController.OnDestinationChangedListener { _, destination, arguments ->
            if (destinationPredicate.accept(destination)) {
                val name = destinationPredicate.getViewName(destination) ?: destination.route ?: destination.id.toString()
                val attributes = if (trackArguments && arguments != null) {
                    arguments.keySet().associateWith { @Suppress("DEPRECATION") arguments.get(it) }
                } else {
                    emptyMap()
                }
                GlobalRumMonitor.get().startView(destination, name, attributes)
            }
        }
        navController.addOnDestinationChangedListener(listener)
        onDispose { navController.removeOnDestinationChangedListener(listener) }
    }
}
