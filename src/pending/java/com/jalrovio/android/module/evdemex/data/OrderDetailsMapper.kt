/*
 * Converts realm orders to OrderDetails, skipping null entries, with products and time slot groups
 * merged into one lookup list.
 */
package com.jalrovio.android.module.evdemex.data

import com.jalrovio.android.module.evdemex.data.realm.Order as RealmOrder
import com.jalrovio.android.module.evdemex.data.realm.toOrderDetails

internal class OrderDetailsMapper(
    private val orders: List<RealmOrder?>,
    private val products: List<EvdeMexProduct>,
    private val timeSlots: List<TimeSlotGroup>,
    private val promoCodes: List<Any>,
) {
    /**
     * The products + timeSlots list is rebuilt for each order.
     */
    fun map(): List<OrderDetails> = orders.mapNotNull { it?.toOrderDetails(products + timeSlots, promoCodes) }
}
