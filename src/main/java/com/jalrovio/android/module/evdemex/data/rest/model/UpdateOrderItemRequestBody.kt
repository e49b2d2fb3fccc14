/*
 * Pairs a SKU id with string metadata, which may be null.
 */
package com.jalrovio.android.module.evdemex.data.rest.model

data class UpdateOrderItemRequestBody(
    val skuId: String,
    val metadata: Map<String, String>?
)
