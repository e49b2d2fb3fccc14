/*
 * Maps an order to its hashCode alone and ignores the list index.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import com.jalrovio.android.module.evdemex.data.OrderDetails

object OrderDetailsHashSelector : (Int, OrderDetails) -> Int {
    override fun invoke(index: Int, order: OrderDetails) = order.hashCode()
}
