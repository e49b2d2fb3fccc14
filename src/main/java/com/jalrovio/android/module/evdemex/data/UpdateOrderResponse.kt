/*
 * Holds an order's id, its total in cents and a payment client secret.
 */
package com.jalrovio.android.module.evdemex.data

data class UpdateOrderResponse(
    val orderId: String,
    val totalCents: Int,
    val paymentClientSecret: String,
)
