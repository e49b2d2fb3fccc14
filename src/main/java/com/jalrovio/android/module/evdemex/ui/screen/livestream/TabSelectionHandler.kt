package com.jalrovio.android.module.evdemex.ui.screen.livestream

import androidx.compose.runtime.MutableState
import com.jalrovio.android.module.evdemex.EvdeMexModule

/**
 * Tab selection handler for tracking analytics and updating selected tab.
 *
 * Tracks the analytics event for the selected tab:
 * - Tab 0: TRACK_LIVE_STREAM_STREAM
 * - Any other tab: TRACK_LIVE_STREAM_IN_TIMES_SQAURE
 */
class TabSelectionHandler(
    private val selectedTab: MutableState<Int>,
    private val delegateLazy: Lazy<EvdeMexModule.Delegate>
) : (Int, String) -> Unit {
    override fun invoke(titleIndex: Int, title: String) {
        // Only index 0 tracks the stream event; every other index, even an out-of-range one,
        // tracks the other event.
        when (titleIndex) {
            0 -> delegateLazy.value.trackCta(
                EvdeMexModule.Delegate.AnalyticsTrackEventType.TRACK_LIVE_STREAM_STREAM
            )
            else -> delegateLazy.value.trackCta(
                EvdeMexModule.Delegate.AnalyticsTrackEventType.TRACK_LIVE_STREAM_IN_TIMES_SQAURE
            )
        }
        // The tab changes only after tracking returns, so if the delegate throws, the old tab
        // stays selected.
        selectedTab.value = titleIndex
    }
}
