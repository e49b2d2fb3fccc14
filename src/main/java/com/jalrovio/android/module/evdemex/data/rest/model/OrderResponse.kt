/*
 * Order result with an id, a payment provider secret, a total and optional items with nullable
 * ids.
 */
package com.jalrovio.android.module.evdemex.data.rest.model

data class OrderResponse(
    val id: String,

    val paymentDetails: PaymentDetails,

    val totalCents: Int,

    val items: List<OrderItem>?,
) {
    data class PaymentDetails(
        val providerSecret: String,
    )

    data class OrderItem(
        val id: String?,

        val metadata: Map<String, String>?,
    )
}
