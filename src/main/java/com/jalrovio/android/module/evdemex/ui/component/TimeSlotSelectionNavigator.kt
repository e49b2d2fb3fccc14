/*
 * Int listener that opens the time slot selection route with its default arguments, ignoring the
 * Int it receives.
 */
package com.jalrovio.android.module.evdemex.ui.component

import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import kotlin.Lazy

internal class TimeSlotSelectionNavigator(
    private val navigator: Lazy<Navigator>,
) : (Int) -> Unit {
    override fun invoke(offset: Int) {
        // The lazy navigator is resolved on the first call, not at construction.
        navigator.value.navigate(EvdeMexRoute.TimeSlotSelection())
    }
}
