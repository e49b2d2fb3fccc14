/*
 * Gathers the time slot groups of every product whose productId matches, in list order; no match
 * yields an empty list.
 */
package com.jalrovio.android.module.evdemex.data

internal class ProductTimeSlotCollector {
    suspend fun invoke(
        products: List<ProductInventory>,
        productId: String,
    ) = products
        .filter { product -> product.productId == productId }
        .fold(mutableListOf<TimeSlotGroup>()) { groups, product ->
            groups.addAll(product.timeSlotGroups)
            groups
        }
}
