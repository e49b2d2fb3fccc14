package com.jalrovio.android.module.evdemex.ui.screen.details.history

import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.data.LiveStreamEvent
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute

/**
 * Tracks the live stream CTA of an in-progress order and opens the live stream of [event].
 */
class TrackLiveStreamCtaAction(
    private val event: LiveStreamEvent,
    private val delegate: Lazy<EvdeMexModule.Delegate>,
    private val navigator: Lazy<Navigator>
) : () -> Unit {
    override fun invoke() {
        // Delegate and navigator are resolved only when the action runs. The CTA is tracked before
        // navigating to the live stream.
        delegate.value.trackCta(
            EvdeMexModule.Delegate.AnalyticsTrackEventType.TRACK_LIVE_STREAM_FROM_IN_PROGRESS_ORDER
        )
        navigator.value.navigate(EvdeMexRoute.LiveStream(event.id))
    }
}
