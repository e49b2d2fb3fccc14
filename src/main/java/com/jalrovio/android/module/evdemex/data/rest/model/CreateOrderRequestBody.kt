/*
 * Holds the user id, the ordered items and optional contact, marketing and agreement fields for
 * creating an order.
 */
package com.jalrovio.android.module.evdemex.data.rest.model

data class CreateOrderRequestBody(
    val realmUserId: String,
    val items: List<OrderItemRequest>,
    val email: String?,
    val marketingOptIn: Boolean?,
    val acknowledgedAgreements: List<AcknowledgedAgreement>?,
)
