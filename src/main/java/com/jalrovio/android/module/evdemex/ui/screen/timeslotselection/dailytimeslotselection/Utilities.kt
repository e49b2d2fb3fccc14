package com.jalrovio.android.module.evdemex.ui.screen.timeslotselection.dailytimeslotselection

import android.graphics.Color
import com.jalrovio.android.module.evdemex.data.ProductInventory
import com.jalrovio.android.module.evdemex.data.TimeSlot
import com.jalrovio.android.module.evdemex.data.TimeSlotGroup
import org.threeten.bp.LocalDate

object Utilities {
    /**
     * Builds the day's UI groups. Slots starting on `day` are ordered by start time, and each run
     * of consecutive slots with the same product and SKU becomes one group, split into rows of at
     * most columnCount cells.
     */
    fun createTimeSlotUIGroups(
        productInventory: List<ProductInventory>,
        day: LocalDate,
        columnCount: Int
    ): List<UIGroup> {
        val timeSlotGroups = productInventory.flatMap { it.timeSlotGroups }
        val allTimeSlots = timeSlotGroups.flatMap { it.timeSlots }
        val timeSlotsForDay = allTimeSlots.filter { timeSlot -> timeSlot.startTime.toLocalDate() == day }.sortedBy { it.startTime }
        // Groups are keyed by the product and SKU of their first slot. Groups with no slots are
        // dropped, and on a duplicate key the later group wins.
        val timeSlotGroupsForSlots = timeSlotGroups.mapNotNull { timeSlotGroup ->
            val timeSlot = timeSlotGroup.timeSlots.firstOrNull() ?: return@mapNotNull null
            Key(timeSlot.productId, timeSlot.skuId) to timeSlotGroup
        }.toMap()
        val uiGroups = mutableListOf<UIGroup>()
        var currentRows = mutableListOf<UIRow>()
        var currentRow: UIRow? = null
        var lastTimeSlot: TimeSlot? = null

        for ((index, timeSlot) in timeSlotsForDay.withIndex()) {
            val isLastTimeSlot = index == timeSlotsForDay.size - 1
            val isFirstInGroup = lastTimeSlot == null || lastTimeSlot.let { it.productId != timeSlot.productId || it.skuId != timeSlot.skuId }

            // A new row starts when there is none yet, the product/SKU changes or the current row is full
            if (currentRow == null || isFirstInGroup || currentRow.cells.size >= columnCount) {
                if (currentRow != null) {
                    currentRows.add(currentRow)
                }
                // Each row is labeled with the hour of its first slot.
                currentRow = UIRow(
                    timeSlot.startTime.hour,
                    mutableListOf()
                )
            }

            currentRow.cells.add(UICell(timeSlot.startTime, timeSlot))

            // A run is emitted when the next run starts, under the previous slot's product and SKU,
            // and the final run at the final slot, under that slot's; a final slot that starts a
            // new run (or is the day's only slot) emits the previous run first, then its own.
            for (runSlot in listOfNotNull(lastTimeSlot?.takeIf { isFirstInGroup }, timeSlot.takeIf { isLastTimeSlot })) {
                if (runSlot === timeSlot) {
                    currentRows.add(currentRow)
                }

                timeSlotGroupsForSlots[Key(runSlot.productId, runSlot.skuId)]?.let { group ->
                    uiGroups.add(UIGroup(
                        group.name,
                        group.color ?: Color.argb(223, 135, 135, 135),
                        group.price,
                        currentRows.toList(),
                        runSlot.productId,
                        runSlot.skuId,
                    ))
                    // toList above copied the rows, so clearing here leaves the emitted group
                    // intact.
                    currentRows.clear()
                }
            }
            lastTimeSlot = timeSlot
        }

        return uiGroups
    }

    data class Key(val productId: String, val skuId: String)
}
