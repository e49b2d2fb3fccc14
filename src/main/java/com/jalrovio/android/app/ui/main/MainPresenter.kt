/*
 * Turns navigation, stream, schedule, notification and network events into a single MainState for
 * the main screen. source() merges five upstream flows into actions. process() runs the side
 * effects: navigating, requesting the modal sheet and leaving the venue. reduce() folds each
 * action into the state and recomputes the two derived visibility flags.
 */
package com.jalrovio.android.app.ui.main

import com.jalrovio.android.app.data.NetworkListener
import com.jalrovio.android.app.notifications.NotificationsManager
import com.jalrovio.android.app.ui.navigation.AppNavigator
import com.jalrovio.android.app.ui.navigation.ModalNavigator
import com.jalrovio.android.module.common.mvi.Presenter
import com.jalrovio.android.module.stream.StreamModule
import com.jalrovio.android.module.stream.data.StreamRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge

class MainPresenter(
    private val appNavigator: AppNavigator,
    private val modalNavigator: ModalNavigator,
    private val streamModule: StreamModule,
    private val notificationsManager: NotificationsManager,
    private val networkListener: NetworkListener
) : Presenter<MainState, MainAction>() {

    /**
     * Only side-effect actions are handled here. The Request* actions ask modalNavigator to change
     * the sheet, while ShowModalSheet and DismissModalSheet only change state in reduce.
     */
    override fun process(action: MainAction) {
        // lastState here is the presenter's stored state, not a parameter.
        when (action) {
            is MainAction.NavigateTo -> appNavigator.navigate(action.route)
            is MainAction.RequestDismissModalSheet -> modalNavigator.showModal(false)
            is MainAction.RequestShowModalSheet -> modalNavigator.showModal(true)
            is MainAction.ScheduleItemUpdated -> {
                // The scheduled item went away while one was playing: leave the venue
                if (action.scheduleItem == null && lastState.currentScheduleItem != null) {
                    // Only a null item replacing a non-null one disconnects. A null following a
                    // null, or a switch from one item to another, does not.
                    streamModule.disconnectVenue()
                }
            }
            else -> {}
        }
    }

    /**
     * Each known action replaces exactly one field, and any other action keeps the state as it
     * was.
     */
    override fun reduce(lastState: MainState, action: MainAction): MainState {
        val state = when (action) {
            is MainAction.DismissModalSheet -> lastState.copy(showModalSheet = false)
            is MainAction.ShowModalSheet -> lastState.copy(showModalSheet = true)
            is MainAction.StreamConnectionChanged -> lastState.copy(streamConnectionStatus = action.status)
            is MainAction.ScheduleItemUpdated -> lastState.copy(currentScheduleItem = action.scheduleItem)
            is MainAction.ShowInAppNotification -> lastState.copy(currentInAppNotification = action.notification)
            is MainAction.DismissInAppNotification -> lastState.copy(currentInAppNotification = null)
            is MainAction.NetworkStatusChanged -> lastState.copy(networkConnected = action.connected)
            else -> lastState
        }

        // The derived flags are recomputed after every action, so they always follow their inputs.
        // For example, an item with status Disconnected hides the mini player, an item with any
        // other status shows it, and no item hides it.
        return state.copy(
            showMiniPlayer = state.currentScheduleItem != null
                    && state.streamConnectionStatus != StreamRepository.ConnectionStatus.Disconnected,
            showInAppNotification = state.currentInAppNotification != null
        )
    }

    override fun startingState(): MainState = MainState()

    override fun source(): Flow<MainAction> {
        // Emissions from the sources interleave in arrival order, with no ordering between flows.
        return merge(
            appNavigator.showModalFlow().map { if (it) MainAction.ShowModalSheet else MainAction.DismissModalSheet },
            streamModule.connectionStatus().map { MainAction.StreamConnectionChanged(it) },
            streamModule.currentScheduleItem().map { MainAction.ScheduleItemUpdated(it) },
            notificationsManager.currentInAppNotification().map { MainAction.ShowInAppNotification(it) },
            networkListener.networkStatusFlow.map {
                // Any status other than CONNECTED is reported as not connected.
                MainAction.NetworkStatusChanged(it == NetworkListener.Status.CONNECTED)
            }
        )
    }
}
