/*
 * Lazy-list item that heads another product's slots with the span from the group's first to last
 * cell time and its lowest slot price.
 */
package com.jalrovio.android.module.evdemex.ui.screen.timeslotselection.dailytimeslotselection

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct

class OtherProductHeaderItem(private val product: EvdeMexProduct, private val group: UIGroup) {
    @Composable
    fun LazyItemScope.Content() {
        // Sorting by time makes the first and last cells bound the span.
        val cells = remember(group) { group.rows.flatMap { it.cells }.sortedBy { it.time } }
        val lowPrice = remember(cells) { cells.minOfOrNull { it.timeSlot.price } }
        val startTime = cells.firstOrNull()?.time
        val endTime = cells.lastOrNull()?.time
        // An empty group gives null start and end times and a price of 0.
        OtherProductTileHeaderView(product, startTime, endTime, lowPrice ?: 0)
    }
}
