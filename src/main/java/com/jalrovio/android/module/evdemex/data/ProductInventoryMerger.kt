/*
 * Gathers time slot groups for one product from past and future inventories, past groups first.
 */
package com.jalrovio.android.module.evdemex.data

class ProductInventoryMerger {
    suspend operator fun invoke(
        history: List<ProductInventory>,
        future: List<ProductInventory>,
        productId: String
    ): List<TimeSlotGroup> {
        // Each matching inventory adds all its groups in list order; when none match, the result
        // is empty.
        val historyTimeSlots = history.filter {
            it.productId == productId
        }.fold(ArrayList<TimeSlotGroup>()) { acc, it ->
            acc.apply {
                addAll(it.timeSlotGroups)
            }
        }
        val futureTimeSlots = future.filter {
            it.productId == productId
        }.fold(ArrayList<TimeSlotGroup>()) { acc, it ->
            acc.apply {
                addAll(it.timeSlotGroups)
            }
        }
        // Example: history groups [a, b] and future [c] give [a, b, c]; duplicates are kept.
        return historyTimeSlots + futureTimeSlots
    }
}
