package com.jalrovio.android.module.evdemex.ui.component.sections

import android.graphics.PointF
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

class StateUpdateLambda(
    val state: MutableState<Long?>,
) : Function4<IntSize, IntSize, PointF, Long?, Unit> {
    override fun invoke(videoSize: IntSize, viewSize: IntSize, scale: PointF, duration: Long?) {
        // Only the duration is stored; both sizes and the scale are ignored.
        state.value = duration
    }
}
