/*
 * Lists every event the media player screen's presenter handles, both from the user (play toggles,
 * reactions, dismissals) and from data sources (player state, waveform bytes, listener counts,
 * schedule changes, venue connection results). The objects carry no data, while the data classes
 * carry the payload that the presenter's process and reduce steps read.
 */
package com.jalrovio.android.module.stream.ui.screen.mediaplayer

import com.jalrovio.android.module.common.mvi.Action
import com.jalrovio.android.module.stream.data.StreamMediaScheduleItem
import com.jalrovio.android.module.stream.mediaplayer.MediaPlayer

sealed class MediaPlayerScreenAction : Action {

    object VenueConnected : MediaPlayerScreenAction()

    data class VenueConnectionError(val error: Throwable) : MediaPlayerScreenAction()

    data class PlayerStateUpdated(val state: MediaPlayer.State) : MediaPlayerScreenAction()

    object StartPlay : MediaPlayerScreenAction()

    object TimerEvent : MediaPlayerScreenAction()

    data class WaveFormDataUpdated(val data: List<Byte>) : MediaPlayerScreenAction()

    data class ActiveListenersUpdated(val activeListeners: Long) : MediaPlayerScreenAction()

    data class ShowLocationUnavailableDialog(val show: Boolean) : MediaPlayerScreenAction()

    object DismissError : MediaPlayerScreenAction()

    object DismissFeedbackConfirmation : MediaPlayerScreenAction()

    data class ShowFeedbackConfirmation(val show: Boolean) : MediaPlayerScreenAction()

    object TogglePlay : MediaPlayerScreenAction()

    /**
     * A null item makes the presenter stop the player, and it sets the screen's progress to null.
     */
    data class MediaContentUpdated(val scheduleItem: StreamMediaScheduleItem?) :
        MediaPlayerScreenAction()

    object Disconnect : MediaPlayerScreenAction()

    data class ReactionSelected(val reaction: String) : MediaPlayerScreenAction()

    /**
     * The presenter builds this from the repository's submit result with a null error, or with
     * success false and the thrown error when the submission flow fails.
     */
    data class ReactionSubmitted(
        val success: Boolean,
        val error: Throwable?,
    ) : MediaPlayerScreenAction()
}
