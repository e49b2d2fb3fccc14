/*
 * Fills a lazy list with one row per entry of the state's short air time list. The row content and
 * the content type both get the same captured list. The row content also gets the state and the
 * slot click callback.
 */
package com.jalrovio.android.module.evdemex.ui.screen.schedule

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

import com.jalrovio.android.module.evdemex.data.TimeSlot

class AirTimeRowLambda(
    val state: ScheduleState,
    val onSlotClick: (TimeSlot) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(p1: LazyListScope) {
        // Reading the list once ties the item count, content type and row content to one list
        // reference.
        val airTimes = state.airTimesShortList
        // A null key leaves items keyed by their position in the list.
        p1.items(
            count = airTimes.size,
            key = null,
            contentType = AirTimeItemType(AirTimeDefaultContentType, airTimes),
            // Item content is a tracked composable lambda with a fixed group key.
            itemContent = composableLambdaInstance(
                -632812321,
                true,
                AirTimeItemContent(airTimes, state, onSlotClick)
            ) as @Composable LazyItemScope.(Int) -> Unit
        )
    }
}
