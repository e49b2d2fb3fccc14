/*
 * Holds one order line item: its id, product reference, fulfilment status and a list of rejection
 * codes.
 */
package com.jalrovio.android.module.evdemex.data

data class OrderItem(
    val id: String,
    val productId: String,
    val status: Status,
    val rejectionCodes: List<String>
) {
    enum class Status {
        INITIAL,
        PROCESSING,
        SHIPPING,
        FULFILLED,
        CANCELLED,
        REJECTED,
        INCOMPLETE,
        OUT_OF_INVENTORY,
        READY_FOR_FULFILLMENT,
    }
}
