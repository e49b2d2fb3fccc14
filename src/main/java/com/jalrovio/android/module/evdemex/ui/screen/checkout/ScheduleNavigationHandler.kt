/*
 * Opens the schedule screen and preselects the active order's requested time slot.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import androidx.compose.runtime.State
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute

class ScheduleNavigationHandler(
    private val checkoutState: State<CheckoutState>,
    private val navigatorLazy: Lazy<Navigator>
) : () -> Unit {
    override operator fun invoke() {
        // The state is read at tap time. With no active order or no requested slot, the route gets
        // a null slot id.
        val activeOrder = checkoutState.value.activeOrder

        navigatorLazy.value.navigate(
            EvdeMexRoute.Schedule(targetBundleTimeSlotId = activeOrder?.requestedTimeSlot?.id)
        )
    }
}
