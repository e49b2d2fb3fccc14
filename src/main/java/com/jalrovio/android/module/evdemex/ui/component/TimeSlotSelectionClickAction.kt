/*
 * Click handler that opens the time slot selection route for the given slot's SKU id, passing
 * false as the route's second argument.
 */
package com.jalrovio.android.module.evdemex.ui.component

import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.data.TimeSlot
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import kotlin.Lazy

internal class TimeSlotSelectionClickAction(
    private val slot: TimeSlot?,
    private val navigator: Lazy<Navigator>,
) : () -> Unit {
    override fun invoke() {
        // The lazy navigator is resolved on the first click; a null slot passes a null SKU id.
        navigator.value.navigate(
            EvdeMexRoute.TimeSlotSelection(
                slot?.skuId,
                false
            )
        )
    }
}
