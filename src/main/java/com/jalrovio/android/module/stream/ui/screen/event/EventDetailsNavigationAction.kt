/*
 * Wraps navigation to one event's details as a no-argument callback.
 */
package com.jalrovio.android.module.stream.ui.screen.event

import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.stream.data.StreamEvent
import com.jalrovio.android.module.stream.ui.navigation.StreamRoute

internal class EventDetailsNavigationAction(
    private val event: StreamEvent,
    private val navigator: Lazy<Navigator>
) : () -> Unit {
    override fun invoke() {
        // The navigator is resolved on the first invocation, not at construction, and the route
        // carries only the event id.
        navigator.value
            .navigate(StreamRoute.EventDetails(event.id))
    }
}
