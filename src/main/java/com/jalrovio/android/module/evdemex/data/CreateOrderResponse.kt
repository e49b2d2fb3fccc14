/*
 * Immutable pair of an order id and a payment client secret, both non-null.
 */
package com.jalrovio.android.module.evdemex.data

data class CreateOrderResponse(
    val orderId: String,
    val paymentClientSecret: String,
)
