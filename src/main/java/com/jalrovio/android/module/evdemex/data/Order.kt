package com.jalrovio.android.module.evdemex.data

/**
 * Data class for representing a UGC order.
 *
 * @property status The status representing the lifecycle of the UGC video order.
 */
data class Order(
    val orderId: String? = null,
    val remoteOrderDetails: OrderDetails? = null,
    val requestedTimeSlot: TimeSlot? = null,
    val userGeneratedContentId: String? = null,
    val videoDetails: VideoDetails,
    val timeSlotPackageDetails: TimeSlotPackageDetails? = null,
    val status: Status = Status.INIT,
) {
    /**
     * Enum representing the lifecycle of the UGC order.
     */
    enum class Status {
        /** Initialized */
        INIT,

        /** The order has been requested to be created remotely on the service. */
        REMOTE_CREATION_REQUESTED,

        /** The order has been created remotely on the service. */
        REMOTE_CREATED,
    }
}
