/*
 * Callback that navigates to the order history on the Details route and then, when the order
 * details carry an id, to that order's detail screen.
 */
package com.jalrovio.android.module.evdemex.ui.screen.confirmation

import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.screen.details.DetailsScreenView

class NavigateToOrderHistoryAndDetailsAction(
    private val details: OrderDetails?,
    private val navigator: Lazy<Navigator>
) : () -> Unit {
    override fun invoke() {
        navigator.value.navigate(
            EvdeMexRoute.Details(DetailsScreenView.NavigationTarget.ORDER_HISTORY)
        )
        // This runs after the history navigation, so the order screen is requested second. If
        // details or its orderId is null, only the history navigation happens.
        details?.orderId?.let { orderId ->
            navigator.value.navigate(EvdeMexRoute.OrderDetails(orderId))
        }
    }
}
