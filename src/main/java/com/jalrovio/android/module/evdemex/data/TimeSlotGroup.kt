/*
 * Pairs a SKU, name and price with a list of time slots and an optional color.
 */
package com.jalrovio.android.module.evdemex.data

data class TimeSlotGroup(
    val skuId: String,
    val name: String,
    val price: Int,
    val color: Int?,
    val timeSlots: List<TimeSlot>,
    val description: String? = null,
)
