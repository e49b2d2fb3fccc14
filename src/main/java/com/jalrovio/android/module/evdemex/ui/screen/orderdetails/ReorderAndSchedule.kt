/*
 * Suspending action that reorders the given order id and then navigates to that order's schedule
 * route.
 */
package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute

internal class ReorderAndSchedule(
    private val repository: EvdeMexRepository,
    private val orderId: String,
    private val navigator: Navigator,
) {
    suspend operator fun invoke() {
        repository.reorder(orderId)
        // Runs only after reorder returns; if reorder throws, no navigation happens.
        navigator.navigate(EvdeMexRoute.Schedule(orderId))
    }
}
