/*
 * Callback that hides the flagged UI and, when the activity holds a crash product id, tracks the
 * featured CTA, hands that id to the EvdeMex module and navigates to its route.
 */
package com.jalrovio.android.app.ui.main

import androidx.compose.runtime.MutableState
import com.jalrovio.android.app.ui.navigation.AppRoute
import com.jalrovio.android.module.evdemex.EvdeMexModule

internal class EvdeMexCrashAction(
    private val activity: MainActivity,
    private val visibleState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        visibleState.value = false

        // With no product id, only the flag is cleared and nothing is tracked or navigated.
        activity.fatalCrashEvdemexProductId?.let { productId ->
            activity.evdeMexModule.moduleDelegate.trackCta(EvdeMexModule.Delegate.AnalyticsTrackEventType.TRACK_BE_FEATURED)

            // Product id is assigned before navigating to EvdeMex.
            activity.evdeMexModule.setProductId(productId)

            activity.navigator.navigate(AppRoute.EvdeMex)
        }
    }
}
