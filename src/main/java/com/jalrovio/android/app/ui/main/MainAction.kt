/*
 * Lists the actions the main screen can dispatch: modal sheet requests and changes, navigation,
 * in-app notification show and dismiss, and updates about the stream connection, the current
 * schedule item and the network.
 */
package com.jalrovio.android.app.ui.main

import com.jalrovio.android.module.common.InAppNotification
import com.jalrovio.android.module.common.mvi.Action
import com.jalrovio.android.module.common.ui.navigation.Route
import com.jalrovio.android.module.stream.data.StreamMediaScheduleItem
import com.jalrovio.android.module.stream.data.StreamRepository

sealed class MainAction : Action {
    /**
     * The request actions are separate from ShowModalSheet and DismissModalSheet, so asking for a
     * sheet change and the change itself can be handled as different steps.
     */
    object RequestShowModalSheet : MainAction()
    object RequestDismissModalSheet : MainAction()
    object ShowModalSheet : MainAction()
    object DismissModalSheet : MainAction()
    data class NavigateTo(val route: Route) : MainAction()
    data class ShowInAppNotification(val notification: InAppNotification) : MainAction()
    object DismissInAppNotification : MainAction()
    data class StreamConnectionChanged(val status: StreamRepository.ConnectionStatus) : MainAction()
    /**
     * A null item is allowed here, matching the nullable currentScheduleItem in MainState.
     */
    data class ScheduleItemUpdated(val scheduleItem: StreamMediaScheduleItem?) : MainAction()
    data class NetworkStatusChanged(val connected: Boolean) : MainAction()
}
