/*
 * Describes one bookable slot between two LocalDateTime values, with its price and the product and
 * SKU it belongs to.
 */
package com.jalrovio.android.module.evdemex.data

import org.threeten.bp.LocalDateTime

/**
 * When omitted, a slot is available, counts one play and has type SINGLE_PLAY.
 */
data class TimeSlot(
    val startTime: LocalDateTime,
    val endTime: LocalDateTime,
    val price: Int,
    val available: Boolean = true,
    val skuId: String,
    val productId: String,
    val id: String,
    val name: String? = null,
    val description: String? = null,
    val numPlays: Int = 1,
    val type: ProductSkuType = ProductSkuType.SINGLE_PLAY,
) {
    enum class ProductSkuType { SINGLE_PLAY, BUNDLE }
}
