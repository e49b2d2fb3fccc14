/*
 * Turns two repository streams for one event into LiveStreamState. source merges live-stream
 * updates and processing-order updates into one action flow, and reduce folds each action into the
 * previous state. Each action replaces only the fields it owns, so a stream update never clears
 * the order fields and an order update never clears the stream. Order progress is judged against
 * the injected clock only when a new order list arrives, not as time passes.
 */
package com.jalrovio.android.module.evdemex.ui.screen.livestream

import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.mvi.Presenter
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.extensions.StatusBarProgress
import com.jalrovio.android.module.evdemex.extensions.toStatusBarProgress
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge

/**
 * Any order in one of these progresses shows the processing-order sections; SUBMITTED counts here
 * but is not in upcomingProgresses, so it never drives the countdown.
 */
private val trackedProgresses = listOf(
    StatusBarProgress.SUBMITTED,
    StatusBarProgress.APPROVED,
    StatusBarProgress.AIRING_SOON,
    StatusBarProgress.LIVE
)

private val upcomingProgresses = listOf(
    StatusBarProgress.APPROVED,
    StatusBarProgress.AIRING_SOON,
    StatusBarProgress.LIVE
)

class LiveStreamPresenter(
    val eventId: String,
    val repository: EvdeMexRepository,
    val clock: Clock
) : Presenter<LiveStreamState, LiveStreamAction>() {
    override fun startingState(): LiveStreamState = LiveStreamState()
    override fun reduce(lastState: LiveStreamState, action: LiveStreamAction): LiveStreamState {
        return when (action) {
            is LiveStreamAction.LiveStreamUpdated -> lastState.copy(
                liveStream = action.liveStream
            )
            is LiveStreamAction.ProcessingOrdersUpdated -> {
                // The upcoming order with the earliest estimated air time, if any
                val upcoming = action.orders
                    .filter { it.estimatedAirTime != null && it.toStatusBarProgress(clock) in upcomingProgresses }
                    .minByOrNull { it.estimatedAirTime!! }

                // Example: orders A APPROVED at 10:00, B LIVE at 09:30 and C SUBMITTED at 08:00
                // show the sections with countdown 09:30 and B's feature name and status; C alone
                // would show the sections with all three fields null.
                lastState.copy(
                    showProcessingOrderSections = action.orders.any { it.toStatusBarProgress(clock) in trackedProgresses },
                    processingOrderCountdownTime = upcoming?.estimatedAirTime,
                    processingOrderFeatureName = upcoming?.featureName,
                    processingOrderItemStatus = upcoming?.orderItem?.status
                )
            }
        }
    }

    override fun source(): Flow<LiveStreamAction> = merge(
        repository.liveStream(eventId).map { LiveStreamAction.LiveStreamUpdated(it) },
        repository.processingOrderDetails().map { LiveStreamAction.ProcessingOrdersUpdated(it) }
    )
}
