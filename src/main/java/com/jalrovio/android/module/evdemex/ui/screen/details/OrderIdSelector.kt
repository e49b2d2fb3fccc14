/*
 * Maps an order to its orderId, ignoring every other field.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import com.jalrovio.android.module.evdemex.data.OrderDetails

object OrderIdSelector : (OrderDetails) -> Any? {
    override fun invoke(order: OrderDetails) = order.orderId
}
