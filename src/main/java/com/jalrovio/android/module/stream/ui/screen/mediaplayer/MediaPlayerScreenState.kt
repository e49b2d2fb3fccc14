/*
 * Immutable snapshot of everything the media player screen draws: player state, current schedule
 * item, waveform bytes, progress, listener count, dialog flags, reactions and any error. It
 * implements the State marker from the shared mvi module, and its defaults describe a disabled
 * player with nothing loaded.
 */
package com.jalrovio.android.module.stream.ui.screen.mediaplayer

import com.jalrovio.android.module.common.mvi.State
import com.jalrovio.android.module.stream.data.StreamMediaScheduleItem
import com.jalrovio.android.module.stream.mediaplayer.MediaPlayer

/**
 * Progress, listener count, schedule item and error default to null, so a missing value stays
 * distinct from zero. The previous player state is kept alongside the current one.
 */
data class MediaPlayerScreenState(
  val playerState: MediaPlayer.State = MediaPlayer.State.Disabled,
  val scheduleItem: StreamMediaScheduleItem? = null,
  val waveFormData: List<Byte> = emptyList(),
  val mediaProgress: Float? = null,
  val activeListeners: Long? = null,
  val showLocationUnavailableDialog: Boolean = false,
  val showFeedbackConfirmation: Boolean = false,
  val pendingReactions: Map<String, Int> = emptyMap(),
  val reactions: Map<String, Int> = emptyMap(),
  val previousPlayerState: MediaPlayer.State = MediaPlayer.State.Disabled,
  val showOutsideOfRangeDialog: Boolean = false,
  val error: Throwable? = null
) : State
