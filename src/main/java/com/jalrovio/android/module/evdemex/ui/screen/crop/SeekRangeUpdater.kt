/*
 * Callback that sets the clip end and length from a requested length, keeping the start and
 * clamping both to the video's original duration.
 */
package com.jalrovio.android.module.evdemex.ui.screen.crop

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.jalrovio.android.module.evdemex.data.Order

class SeekRangeUpdater(
    private val orderState: State<Order?>,
    private val startState: MutableState<Long>,
    private val endState: MutableState<Long>,
    private val lengthState: MutableState<Long>
) : (Number) -> Unit {
    override fun invoke(length: Number) {
        // Skipped when no order or duration is known; e.g. duration 10000, start 8000, length 5000
        // gives end 10000 and length 2000.
        orderState.value?.videoDetails?.originalDuration?.toLong()?.let { maxLength ->
            endState.value = (startState.value + length.toLong()).coerceAtMost(maxLength)
            lengthState.value = (maxLength - startState.value).coerceAtMost(length.toLong())
        }
    }
}
