/*
 * Holds a product's identifier together with its time slot groups.
 */
package com.jalrovio.android.module.evdemex.data

data class ProductInventory(
    val productId: String,
    val timeSlotGroups: List<TimeSlotGroup>,
)
