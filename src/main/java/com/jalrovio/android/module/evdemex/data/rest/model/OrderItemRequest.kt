/*
 * One requested line item with product, sku, quantity and optional string metadata.
 */
package com.jalrovio.android.module.evdemex.data.rest.model

data class OrderItemRequest(
    val productId: String,

    val skuId: String,

    val quantity: Int,

    val metadata: Map<String, String>?,
)
