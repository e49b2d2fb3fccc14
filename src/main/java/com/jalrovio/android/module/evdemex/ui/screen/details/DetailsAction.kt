/*
 * The actions the details presenter receives. Most carry data loaded for the screen: the product,
 * orders, account, product list or time slots. The product, active order and account may be null.
 * SignIn and SelectTab come from the screen when the user acts.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import com.jalrovio.android.module.common.Account
import com.jalrovio.android.module.common.mvi.Action
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.data.TimeSlotGroup

sealed class DetailsAction : Action {

    data class ProductUpdated(val product: EvdeMexProduct?) : DetailsAction()

    data class OrderHistoryLoaded(val orderHistory: List<OrderDetails>) : DetailsAction()

    data class ActiveOrderUpdated(val order: Order?) : DetailsAction()

    data class AccountUpdated(val account: Account?) : DetailsAction()

    data class ProductListUpdated(val products: List<EvdeMexProduct>) : DetailsAction()

    data class ProcessingOrdersUpdated(val processingOrderDetails: List<OrderDetails>) :
        DetailsAction()

    data class AvailableTimeSlotsLoaded(val timeSlotGroups: List<TimeSlotGroup>) : DetailsAction()

    object SignIn : DetailsAction()

    /**
     * The screen passes a NavigationTarget ordinal here, so ORDER_HISTORY gives 1, the index the
     * screen renders as the order history tab.
     */
    data class SelectTab(val tabIndex: Int) : DetailsAction()
}
