/*
 * Suspending action that reorders by order id and then navigates to that order's schedule route.
 */
package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute

private class LazyReorderAndSchedule(
    private val orderId: String,
    private val repository: Lazy<EvdeMexRepository>,
    private val navigator: Lazy<Navigator>,
) {
    suspend operator fun invoke() {
        repository.value.reorder(orderId)
        // The Lazy repository and navigator are resolved on first access, and navigation runs only
        // after reorder returns without throwing.
        navigator.value.navigate(EvdeMexRoute.Schedule(orderId))
    }
}
