package com.jalrovio.android.module.evdemex.data

internal class OrderPackageUpdater(
    private val details: TimeSlotPackageDetails?,
) {
    /**
     * Returns a copy. A null details clears timeSlotPackageDetails on the result.
     */
    suspend fun invoke(order: Order) = order.copy(timeSlotPackageDetails = details)
}
