/*
 * Holds the immutable snapshot the mini media player renders. Its defaults describe a disabled,
 * disconnected player with no schedule item, no loading and no error or dialog.
 */
package com.jalrovio.android.module.stream.ui.component.minimediaplayer

import com.jalrovio.android.module.common.mvi.State
import com.jalrovio.android.module.stream.data.StreamMediaScheduleItem
import com.jalrovio.android.module.stream.data.StreamRepository
import com.jalrovio.android.module.stream.mediaplayer.MediaPlayer

/**
 * As a data class, copy can change single fields while keeping the rest.
 */
data class MiniMediaPlayerComponentState(
    val playerState: MediaPlayer.State = MediaPlayer.State.Disabled,
    val scheduleItem: StreamMediaScheduleItem? = null,
    val connectionStatus: StreamRepository.ConnectionStatus = StreamRepository.ConnectionStatus.Disconnected,
    val loading: Boolean = false,
    val connectionError: Throwable? = null,
    val showOutsideOfRangeDialog: Boolean = false
) : State
