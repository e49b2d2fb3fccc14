/*
 * Opens the time slot selection screen, passing a preselected SKU only when an existing order is
 * being modified.
 */
package com.jalrovio.android.module.evdemex.ui.screen.schedule

import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute

class NavigateToTimeSlotLambda(
    val state: ScheduleState,
    val navigator: Navigator
) : () -> Unit {
    override fun invoke() {
        // For example, modifyingOrder=false gives TimeSlotSelection(null, true); modifying with no
        // selected air time gives (null, false).
        val preSelectedSku = if (state.modifyingOrder) state.selectedAirTime?.skuId else null
        val route = EvdeMexRoute.TimeSlotSelection(preSelectedSku, !state.modifyingOrder)
        navigator.navigate(route)
    }
}
