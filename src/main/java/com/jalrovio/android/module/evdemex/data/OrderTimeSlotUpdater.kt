/*
 * Returns a copy of order with requestedTimeSlot replaced; null clears it.
 */
package com.jalrovio.android.module.evdemex.data

internal class OrderTimeSlotUpdater(
    private val timeSlot: TimeSlot?,
) {
    suspend fun invoke(order: Order) = order.copy(requestedTimeSlot = timeSlot)
}
