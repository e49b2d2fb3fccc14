/*
 * Runs a mini live-stream player in an MVI loop. source() merges three streams into actions:
 * player state, repository connection status and the current schedule item. process() carries out
 * side effects for TogglePlay and Disconnect, and reduce() folds every action into a new immutable
 * state. TogglePlay first stores the venue and mix index parsed from the current item's content id
 * in the repository, so a later connect or toggle uses that selection. Connection failures come
 * back as VenueConnected actions that carry the error.
 */
package com.jalrovio.android.module.stream.ui.component.minimediaplayer

import android.annotation.SuppressLint
import com.pririto.sdk.exceptions.GeofenceException
import com.jalrovio.android.module.common.mvi.Presenter
import com.jalrovio.android.module.stream.data.StreamRepository
import com.jalrovio.android.module.stream.mediaplayer.LiveStreamMediaPlayerController
import com.jalrovio.android.module.stream.mediaplayer.MediaPlayer
import com.jalrovio.android.module.stream.ui.component.minimediaplayer.MiniMediaPlayerComponentAction.ConnectionStatusChanged
import com.jalrovio.android.module.stream.ui.component.minimediaplayer.MiniMediaPlayerComponentAction.Disconnect
import com.jalrovio.android.module.stream.ui.component.minimediaplayer.MiniMediaPlayerComponentAction.DismissError
import com.jalrovio.android.module.stream.ui.component.minimediaplayer.MiniMediaPlayerComponentAction.MediaContentUpdated
import com.jalrovio.android.module.stream.ui.component.minimediaplayer.MiniMediaPlayerComponentAction.PlayerStateUpdated
import com.jalrovio.android.module.stream.ui.component.minimediaplayer.MiniMediaPlayerComponentAction.TogglePlay
import com.jalrovio.android.module.stream.ui.component.minimediaplayer.MiniMediaPlayerComponentAction.VenueConnected
import com.jalrovio.android.module.stream.ui.extension.convertToVenueIdAndMixIndex
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge

internal class MiniMediaPlayerComponentPresenter(
    val streamRepository: StreamRepository,
    val mediaPlayerController: LiveStreamMediaPlayerController
) : Presenter<MiniMediaPlayerComponentState, MiniMediaPlayerComponentAction>() {
    override fun startingState(): MiniMediaPlayerComponentState = MiniMediaPlayerComponentState()

    override fun source(): Flow<MiniMediaPlayerComponentAction> {
        // A failing connection-status flow is caught and turned into a VenueConnected(error)
        // action, so the error reaches the reducer instead of failing the merged source. The
        // explicit type argument on map lets catch emit an action of a different subtype.
        return merge(
            mediaPlayerController.state().map { PlayerStateUpdated(it) },
            streamRepository.connectionStatus()
                .map<StreamRepository.ConnectionStatus, MiniMediaPlayerComponentAction> { ConnectionStatusChanged(it) }
                .catch { emit(VenueConnected(it)) },
            streamRepository.currentScheduleItem().map { MediaContentUpdated(it) }
        )
    }

    @SuppressLint("MissingPermission")
    override fun process(action: MiniMediaPlayerComponentAction) {
        when (action) {
            is TogglePlay -> {
                // If any link in this chain is null, the repository keeps its previously
                // configured venue and mix index.
                lastState.scheduleItem?.content?.contentId?.convertToVenueIdAndMixIndex()?.let { (venue, mixIndex) ->
                    streamRepository.configuredVenueId = venue
                    streamRepository.configuredMixIndex = mixIndex
                }
                if (!streamRepository.isVenueConnected) {
                    // Only non-empty emissions from connectVenue count as success, and each one
                    // becomes VenueConnected with no error. Any exception becomes
                    // VenueConnected(error). This branch does not call togglePlay itself.
                    collect(
                        streamRepository.connectVenue()
                            .catch { throw it }
                            .filter { it.isNotEmpty() }
                            .map { VenueConnected(error = null) }
                            .catch { error -> emit(VenueConnected(error)) }
                    )
                }
                // If already connected, toggle play/pause directly without calling connectVenue
                else {
                    mediaPlayerController.togglePlay(streamRepository.configuredMixIndex)
                }
            }
            is Disconnect -> {
                // The player is stopped before the venue connection is dropped. For the same
                // action, reduce clears both the error and the out-of-range dialog.
                mediaPlayerController.stop()
                streamRepository.disconnectVenue()
            }
            else -> {
                // Ignore all other actions for stream media player
            }
        }
    }

    /**
     * TogglePlay sets loading only if the player is Disabled, and it keeps loading set if it was
     * already true. For example, a Disabled player with loading false becomes loading true.
     */
    override fun reduce(
        lastState: MiniMediaPlayerComponentState,
        action: MiniMediaPlayerComponentAction
    ): MiniMediaPlayerComponentState =
        when (action) {
            is TogglePlay -> lastState.copy(
                loading = lastState.playerState == MediaPlayer.State.Disabled || lastState.loading
            )
            is PlayerStateUpdated -> lastState.copy(
                playerState = action.state,
                loading = when (action.state) {
                    // Disabled counts as loading, and any other player state clears the flag. This
                    // includes a loading flag set earlier by TogglePlay.
                    MediaPlayer.State.Disabled -> true
                    else -> false
                }
            )
            is MediaContentUpdated -> lastState.copy(scheduleItem = action.scheduleItem)
            is ConnectionStatusChanged -> {
                // Loading is true only while the status is Connecting. Both this branch and
                // PlayerStateUpdated overwrite loading, so whichever action arrives last decides
                // it. A GeofenceException below is never kept as connectionError; it only raises
                // showOutsideOfRangeDialog.
                lastState.copy(
                    connectionStatus = action.status,
                    loading = action.status == StreamRepository.ConnectionStatus.Connecting
                )
            }
            is VenueConnected -> lastState.copy(
                connectionError = when (action.error) {
                    is GeofenceException -> null
                    else -> action.error
                },
                showOutsideOfRangeDialog = action.error is GeofenceException
            )
            is DismissError -> lastState.copy(connectionError = null)
            is Disconnect -> lastState.copy(connectionError = null, showOutsideOfRangeDialog = false)
        }
}
