/*
 * Callback that reports a live-stream CTA event through the module delegate and then navigates to
 * the live stream route for the held event's id.
 */
package com.jalrovio.android.module.evdemex.ui.screen.confirmation

import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.data.LiveStreamEvent
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute

class TrackAndOpenLiveStreamAction(
    private val event: LiveStreamEvent,
    private val delegate: Lazy<EvdeMexModule.Delegate>,
    private val navigator: Lazy<Navigator>
) : () -> Unit {
    override fun invoke() {
        // Tracking comes first, so if trackCta throws, the navigation below does not run.
        delegate.value.trackCta(
            EvdeMexModule.Delegate.AnalyticsTrackEventType.TRACK_LIVE_STREAM_FROM_ORDER_CONFIRMATION
        )
        navigator.value.navigate(EvdeMexRoute.LiveStream(event.id))
    }
}
