/*
 * Drives the live audio stream screen in MVI style. The source method turns the waveform, player
 * state, schedule item and listener-count flows into actions. The process method runs side effects
 * for some actions, and reduce folds each action into a new immutable MediaPlayerScreenState
 * through copy. Side effects call the repository and the player controller, and they feed
 * follow-up actions back through collect or trigger, such as VenueConnectionError,
 * ReactionSubmitted and DismissFeedbackConfirmation. Several actions are handled in both process
 * and reduce, and process reads lastState, for example to tie a reaction to the current schedule
 * item's id.
 */
package com.jalrovio.android.module.stream.ui.screen.mediaplayer

import android.annotation.SuppressLint
import com.jalrovio.android.module.common.SNACKBAR_DISMISSAL_DELAY
import com.pririto.sdk.exceptions.GeofenceException
import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.mvi.Presenter
import com.jalrovio.android.module.stream.StreamModule
import com.jalrovio.android.module.stream.data.StreamMediaScheduleItem
import com.jalrovio.android.module.stream.data.StreamRepository
import com.jalrovio.android.module.stream.mediaplayer.LiveStreamMediaPlayerController
import com.jalrovio.android.module.stream.mediaplayer.MediaPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge

class MediaPlayerScreenPresenter(
  val waveFormGenerator: WaveFormGenerator,
  val streamRepository: StreamRepository,
  val mediaPlayerController: LiveStreamMediaPlayerController,
  val moduleDelegate: StreamModule.Delegate,
  val clock: Clock,
) : Presenter<MediaPlayerScreenState, MediaPlayerScreenAction>() {
  @SuppressLint("MissingPermission")
  override fun process(action: MediaPlayerScreenAction) {
    when (action) {
      is MediaPlayerScreenAction.MediaContentUpdated -> {
        // Only a null item stops the player; a new non-null item leaves playback as it is.
        if (action.scheduleItem == null) {
          mediaPlayerController.stop()
        }
      }

      is MediaPlayerScreenAction.ReactionSelected -> {
        // With no current schedule item the reaction is not submitted, though reduce still counts
        // it as pending.
        lastState.scheduleItem?.id?.let { segmentId ->
          collect(
            streamRepository.submitReaction(action.reaction, segmentId)
              .map { MediaPlayerScreenAction.ReactionSubmitted(it, null) }
              .catch {
                emit(MediaPlayerScreenAction.ReactionSubmitted(false, it))
              },
          )
        }
      }

      is MediaPlayerScreenAction.ShowFeedbackConfirmation -> {
        if (action.show) {
          // Showing the confirmation schedules a DismissFeedbackConfirmation after
          // SNACKBAR_DISMISSAL_DELAY; hiding it schedules nothing.
          collect(
            flow {
              delay(SNACKBAR_DISMISSAL_DELAY)
              emit(MediaPlayerScreenAction.DismissFeedbackConfirmation)
            }.flowOn(Dispatchers.Main),
          )
        }
      }

      is MediaPlayerScreenAction.TogglePlay -> {
        // When the venue is already connected, play is toggled directly on the configured mix;
        // otherwise the venue is connected first and the outcome comes back as an action.
        if (streamRepository.isVenueConnected) {
          mediaPlayerController.togglePlay(streamRepository.configuredMixIndex)
        } else {
          // Empty connection results are dropped, and each non-empty result becomes
          // VenueConnected. Any failure, a geofence rejection included, becomes
          // VenueConnectionError, which reduce handles.
          collect(
            streamRepository.connectVenue()
              .catch { ex ->
                throw ex
              }
              .filter { it.isNotEmpty() }
              .map<_, MediaPlayerScreenAction> { MediaPlayerScreenAction.VenueConnected }
              .catch { emit(MediaPlayerScreenAction.VenueConnectionError(it)) },
          )
        }
      }

      is MediaPlayerScreenAction.Disconnect -> {
        // Stops playback before dropping the venue connection; reduce separately clears the range
        // dialog and the error.
        mediaPlayerController.stop()
        streamRepository.disconnectVenue()
      }

      is MediaPlayerScreenAction.StartPlay -> {
        moduleDelegate.startSessionEvent("AUDIO_STREAM")
        // Only a Disabled player gets toggled, so a StartPlay while the player is playing or
        // paused does not flip it.
        if (mediaPlayerController.currentState == MediaPlayer.State.Disabled) {
          trigger(MediaPlayerScreenAction.TogglePlay)
        }
      }

      else -> Unit
    }
  }

  override fun reduce(
    lastState: MediaPlayerScreenState,
    action: MediaPlayerScreenAction,
  ): MediaPlayerScreenState {
    return when (action) {
      is MediaPlayerScreenAction.MediaContentUpdated -> {
        // Switching items discards the pending reactions and recomputes progress and totals from
        // the new item alone.
        withReactionCounts(
          lastState.copy(
            scheduleItem = action.scheduleItem,
            mediaProgress = calculateProgress(action.scheduleItem),
            pendingReactions = emptyMap(),
          ),
        )
      }

      is MediaPlayerScreenAction.PlayerStateUpdated -> {
        // A Paused state that carries an error replaces the screen error with an
        // IllegalStateException named after that error; any other state keeps the previous error.
        lastState.copy(
          playerState = action.state,
          previousPlayerState = lastState.playerState,
          error = (action.state as? MediaPlayer.State.Paused)?.error?.let {
            IllegalStateException(it.name)
          } ?: lastState.error,
        )
      }

      is MediaPlayerScreenAction.WaveFormDataUpdated -> {
        // This checks the player state already in lastState, so waveform data that arrives before
        // PlayerStateUpdated(Playing) is reduced to an empty list.
        lastState.copy(
          waveFormData = if (lastState.playerState == MediaPlayer.State.Playing) action.data else emptyList(),
        )
      }

      is MediaPlayerScreenAction.ActiveListenersUpdated -> {
        lastState.copy(
          activeListeners = action.activeListeners,
        )
      }

      is MediaPlayerScreenAction.TimerEvent -> {
        lastState.copy(
          mediaProgress = if (lastState.playerState == MediaPlayer.State.Playing) {
            calculateProgress(lastState.scheduleItem)
          } else {
            lastState.mediaProgress
          },
        )
      }

      is MediaPlayerScreenAction.ShowLocationUnavailableDialog -> {
        lastState.copy(showLocationUnavailableDialog = action.show)
      }

      is MediaPlayerScreenAction.ShowFeedbackConfirmation -> {
        lastState.copy(showFeedbackConfirmation = action.show)
      }

      MediaPlayerScreenAction.DismissFeedbackConfirmation -> {
        lastState.copy(showFeedbackConfirmation = false)
      }

      is MediaPlayerScreenAction.ReactionSelected -> {
        withReactionCounts(
          lastState.copy(
            pendingReactions = lastState.pendingReactions +
              (action.reaction to (lastState.pendingReactions[action.reaction] ?: 0) + 1),
          ),
        )
      }

      is MediaPlayerScreenAction.VenueConnectionError -> {
        lastState.copy(
          showOutsideOfRangeDialog = action.error is GeofenceException,
          error = if (action.error is GeofenceException) {
            null
          } else {
            action.error
          },
          playerState = MediaPlayer.State.Paused(),
        )
      }

      is MediaPlayerScreenAction.Disconnect -> {
        lastState.copy(
          showOutsideOfRangeDialog = false,
          error = null,
        )
      }

      is MediaPlayerScreenAction.DismissError -> {
        lastState.copy(
          error = null,
        )
      }

      else -> lastState
    }
  }

  override fun startingState(): MediaPlayerScreenState = MediaPlayerScreenState()

  override fun source(): Flow<MediaPlayerScreenAction> {
    return merge(
      waveFormGenerator.waveFormFlow().map {
        MediaPlayerScreenAction.WaveFormDataUpdated(it)
      },
      mediaPlayerController.state().map {
        MediaPlayerScreenAction.PlayerStateUpdated(it)
      },
      streamRepository.currentScheduleItem().map {
        MediaPlayerScreenAction.MediaContentUpdated(it)
      },
      streamRepository.activeListeners().map {
        MediaPlayerScreenAction.ActiveListenersUpdated(it)
      },
    )
  }

  fun calculateProgress(item: StreamMediaScheduleItem?): Float? {
    // Returns the elapsed fraction of the item's time span: start 100, end 200 and clock 150 give
    // 50 / 100 = 0.5. The result is not clamped, so it is below 0 before the start and above 1
    // after the end.
    return item?.let {
      val duration = it.endTime - it.startTime
      val elapsed = clock.time - it.startTime
      elapsed.toFloat().div(duration)
    }
  }

  // Adds the locally pending reaction counts to the counts reported for the schedule item.
  private fun withReactionCounts(
    state: MediaPlayerScreenState,
  ): MediaPlayerScreenState {
    val serverReactions = state.scheduleItem?.reactions?.associate { it.reaction to it.count }
      .orEmpty()
    // Entries for the same reaction are summed: server {like=3} plus pending {like=1, wow=2} gives
    // {like=4, wow=2}.
    val reactions = listOf(serverReactions, state.pendingReactions).flatMap { it.entries }
    return state.copy(
      reactions = reactions
        .groupBy({ it.key }) { it.value }
        .mapValues { it.value.sum() },
    )
  }
}


const val TIMER_EVENT_REFRESH_DELAY = 1_000L

