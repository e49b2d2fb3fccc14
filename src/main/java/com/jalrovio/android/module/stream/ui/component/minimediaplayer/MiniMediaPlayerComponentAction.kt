/*
 * Defines the closed set of inputs the mini media player component handles: updates pushed from
 * the player, the schedule and the connection, plus user intents for connecting, playback and
 * errors.
 */
package com.jalrovio.android.module.stream.ui.component.minimediaplayer

import com.jalrovio.android.module.common.mvi.Action
import com.jalrovio.android.module.stream.data.StreamMediaScheduleItem
import com.jalrovio.android.module.stream.data.StreamRepository
import com.jalrovio.android.module.stream.mediaplayer.MediaPlayer

sealed class MiniMediaPlayerComponentAction : Action {
    data class PlayerStateUpdated(val state: MediaPlayer.State) : MiniMediaPlayerComponentAction()
    /**
     * A null schedule item is allowed here, matching the nullable scheduleItem kept in the
     * component state.
     */
    data class MediaContentUpdated(val scheduleItem: StreamMediaScheduleItem?) : MiniMediaPlayerComponentAction()
    data class ConnectionStatusChanged(val status: StreamRepository.ConnectionStatus) : MiniMediaPlayerComponentAction()
    /**
     * These carry no payload, so each is a single object instance.
     */
    object Disconnect : MiniMediaPlayerComponentAction()
    data class VenueConnected(val error: Throwable?) : MiniMediaPlayerComponentAction()
    object TogglePlay : MiniMediaPlayerComponentAction()
    object DismissError : MiniMediaPlayerComponentAction()
}
