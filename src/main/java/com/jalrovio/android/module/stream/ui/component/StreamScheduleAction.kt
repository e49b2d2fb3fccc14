/*
 * Defines the actions for the stream schedule screen: a location check and its outcomes,
 * connection and content updates, and dialog visibility toggles.
 */
package com.jalrovio.android.module.stream.ui.component

import com.jalrovio.android.module.common.mvi.Action
import com.jalrovio.android.module.stream.data.StreamMediaContent
import com.jalrovio.android.module.stream.data.StreamRepository

sealed class StreamScheduleAction : Action {
    object CheckLocation: StreamScheduleAction()
    data class LocationCheckResult(val inLocation: Boolean): StreamScheduleAction()
    data class LocationError(val error: Throwable): StreamScheduleAction()
    data class ConnectionStatusChanged(val status: StreamRepository.ConnectionStatus): StreamScheduleAction()
    data class ContentUpdated(val content: StreamMediaContent?): StreamScheduleAction()
    /**
     * These two dialog actions are plain classes rather than data classes, so two instances
     * carrying the same flag are not equal.
     */
    class ShowLocationUnavailableDialog(val show: Boolean): StreamScheduleAction()
    class ShowOutsideOfRangeDialog(val show: Boolean): StreamScheduleAction()
    object DismissLocationError: StreamScheduleAction()
}
