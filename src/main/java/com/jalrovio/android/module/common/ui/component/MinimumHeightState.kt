/*
 * Keeps a minimum height in Compose state, so composables that read minHeight recompose whenever
 * it is set.
 */
package com.jalrovio.android.module.common.ui.component

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class MinimumHeightState(minHeight: Dp = 0.dp) {
    val minHeightState = mutableStateOf(minHeight)
    var minHeight: Dp
        get() = minHeightState.value
        set(value) { minHeightState.value = value }
}
