package com.jalrovio.android.module.evdemex.ui.screen.details.history

import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute

/**
 * Reorders [details] through [repository] and then navigates to the schedule route of that order.
 */
suspend fun orderReorderAndNavigate(
    details: OrderDetails,
    repository: Lazy<EvdeMexRepository>,
    navigator: Lazy<Navigator>
) {
    // Navigation waits for reorder to return. If reorder throws, navigation is skipped.
    repository.value.reorder(details.orderId)
    navigator.value.navigate(EvdeMexRoute.Schedule(details.orderId))
}
