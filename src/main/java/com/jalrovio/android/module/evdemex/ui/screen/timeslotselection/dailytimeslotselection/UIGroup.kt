/*
 * One table group: its name, ARGB color, price, hour rows, and product and SKU ids.
 */
package com.jalrovio.android.module.evdemex.ui.screen.timeslotselection.dailytimeslotselection

data class UIGroup(
    val name: String,
    val color: Int,
    val price: Int,
    val rows: List<UIRow>,
    val productId: String,
    val skuId: String
)
