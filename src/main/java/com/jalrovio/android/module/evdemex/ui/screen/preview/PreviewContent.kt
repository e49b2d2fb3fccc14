/*
 * Root composable of the preview activity. It creates one animated navigation controller, reports
 * that controller's destinations to Datadog view tracking, hands it to the activity's navigator
 * once, and renders the preview navigation host with it.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.datadog.android.compose.NavigationViewTrackingEffect
import com.datadog.android.rum.tracking.AcceptAllNavDestinations
import com.google.accompanist.navigation.animation.rememberAnimatedNavController

internal class PreviewContent(private val activity: PreviewActivity) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val animatedNavController = rememberAnimatedNavController()
        NavigationViewTrackingEffect(
            navController = animatedNavController,
            trackArguments = false,
            destinationPredicate = AcceptAllNavDestinations()
        )
        // Keyed on Unit, so setup runs once when this enters composition, not on each
        // recomposition.
        LaunchedEffect(Unit) {
            activity.navigator.setupPreviewActivity(activity, animatedNavController)
        }
        PreviewNavigationHost(navController = animatedNavController)
    }

}
