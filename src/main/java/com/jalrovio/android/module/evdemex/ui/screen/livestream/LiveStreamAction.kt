/*
 * Declares a closed set of actions, each wrapping fresh data: a single live stream event or a list
 * of processing orders.
 */
package com.jalrovio.android.module.evdemex.ui.screen.livestream

import com.jalrovio.android.module.common.mvi.Action
import com.jalrovio.android.module.evdemex.data.LiveStreamEvent
import com.jalrovio.android.module.evdemex.data.OrderDetails

/**
 * Because the class is sealed, a when over it can cover both subclasses without an else branch.
 */
sealed class LiveStreamAction : Action {
    data class LiveStreamUpdated(
        val liveStream: LiveStreamEvent,
    ) : LiveStreamAction()

    data class ProcessingOrdersUpdated(
        val orders: List<OrderDetails>,
    ) : LiveStreamAction()
}
