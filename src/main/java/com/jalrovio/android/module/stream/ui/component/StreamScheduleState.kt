/*
 * Immutable snapshot of the stream schedule screen: loading flags, optional media content,
 * listening status, which location dialog is showing, and any location error.
 */
package com.jalrovio.android.module.stream.ui.component

import com.jalrovio.android.module.common.mvi.State
import com.jalrovio.android.module.stream.data.StreamMediaContent

data class StreamScheduleState(
    val loading: Boolean = false,
    val content: StreamMediaContent? = null,
    val initialLoadingComplete: Boolean = false,
    val listening: Boolean = false,
    val showLocationUnavailableDialog: Boolean = false,
    val showOutsideOfRangeDialog: Boolean = false,
    val locationError: Throwable? = null,
) : State
