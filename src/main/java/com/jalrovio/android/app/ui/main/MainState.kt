/*
 * Holds the main screen's UI state: which overlays are visible, the stream connection, the current
 * schedule item and notification, and network status.
 */
package com.jalrovio.android.app.ui.main

import com.jalrovio.android.module.common.InAppNotification
import com.jalrovio.android.module.common.mvi.State
import com.jalrovio.android.module.stream.data.StreamMediaScheduleItem
import com.jalrovio.android.module.stream.data.StreamRepository

/**
 * The defaults describe a fresh screen: nothing shown, the stream Disconnected, and the network
 * assumed connected until reported otherwise.
 */
data class MainState(
    val showModalSheet: Boolean = false,
    val showMiniPlayer: Boolean = false,
    val showInAppNotification: Boolean = false,
    val streamConnectionStatus: StreamRepository.ConnectionStatus = StreamRepository.ConnectionStatus.Disconnected,
    val currentScheduleItem: StreamMediaScheduleItem? = null,
    val currentInAppNotification: InAppNotification? = null,
    val networkConnected: Boolean = true
) : State
