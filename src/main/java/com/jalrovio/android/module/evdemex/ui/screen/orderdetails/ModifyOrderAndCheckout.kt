/*
 * Suspending action that asks the repository to modify the order and then navigates to checkout
 * for the same order id.
 */
package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute

internal class ModifyOrderAndCheckout(
    private val repository: EvdeMexRepository,
    private val orderDetails: OrderDetails,
    private val navigator: Navigator,
) {
    suspend operator fun invoke() {
        repository.modifyOrder(orderDetails.orderId)
        // Runs only after modifyOrder returns; if it throws, checkout navigation is skipped.
        navigator.navigate(EvdeMexRoute.Checkout(orderDetails.orderId))
    }
}
