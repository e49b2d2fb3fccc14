package com.jalrovio.android.module.evdemex.ui.component.sections

import android.graphics.PointF
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

class StateUpdateLambda(
    val state: MutableState<Long?>,
) : Function4<IntSize, IntSize, PointF, Long?, Unit> {
    override fun invoke(the: IntSize, viewPort: IntSize, pivot: PointF, value: Long?) {
        // Only the value is stored; both sizes and the pivot are ignored.
        state.value = value
    }
}
