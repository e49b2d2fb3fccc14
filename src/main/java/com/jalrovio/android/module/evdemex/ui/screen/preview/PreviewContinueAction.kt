/*
 * Runs when the preview screen's continue action fires, reading the product, time-slot groups and
 * order from Compose state at call time rather than at construction. When a product is present it
 * first sends an analytics event, then picks one of three routes: challenge submission, checkout
 * or schedule. An upload of the active order's video happens only on the first two routes, and
 * always before navigating.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

import androidx.compose.runtime.State
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.data.TimeSlotGroup
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.utils.isModifiedOrder

/**
 * Handles the continue action of the preview screen.
 */
class PreviewContinueAction(
    val productState: State<EvdeMexProduct?>,
    val timeSlotGroupsState: State<List<TimeSlotGroup>?>,
    val orderState: State<Order?>,
    val moduleDelegateLazy: Lazy<EvdeMexModule.Delegate>,
    val repositoryLazy: Lazy<EvdeMexRepository>,
    val navigatorLazy: Lazy<Navigator>
) : () -> Unit {
    override fun invoke() {
        productState.value?.apply {
            // Picks the first group whose slots include the order's requested slot; this stays
            // null when the group list is null or no group holds that slot.
            val timeSlotGroup = timeSlotGroupsState.value?.filter {
                it.timeSlots.contains(orderState.value?.requestedTimeSlot)
            }?.firstOrNull()
            // listOfNotNull drops a missing group, so trackCta then receives the product alone;
            // the array is spread into its vararg.
            moduleDelegateLazy.value
                .trackCta(
                    EvdeMexModule.Delegate.AnalyticsTrackEventType.TRACK_PREVIEW_CONTINUE,
                    *listOfNotNull(productState.value, timeSlotGroup).toTypedArray()
                )
        }
        // A null product gives a null type, so the choice falls through to the modified-order
        // check.
        val evdeMexType = productState.value?.evdeMexType
        // Challenges upload and go straight to challenge submission
        if (evdeMexType == EvdeMexProduct.EvdeMexType.CHALLENGE) {
            repositoryLazy.value.uploadVideoForActiveOrder(false)
            navigatorLazy.value.navigate(EvdeMexRoute.ChallengeSubmission)
        }
        // If the order was modified, re-upload and go to checkout
        else if (orderState.value?.isModifiedOrder == true) {
            // The checkout route is chosen only when isModifiedOrder is exactly true; a null order
            // counts as unmodified.
            repositoryLazy.value.uploadVideoForActiveOrder(false)
            navigatorLazy.value.navigate(EvdeMexRoute.Checkout())
        } else {
            // If the order was not modified go directly to Schedule
            navigatorLazy.value.navigate(EvdeMexRoute.Schedule())
        }
    }
}
