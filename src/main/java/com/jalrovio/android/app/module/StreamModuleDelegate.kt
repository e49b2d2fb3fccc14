/*
 * Connects the stream module's delegate callbacks to app-level services: navigation to the media
 * player, the account's email as a flow, session timing and analytics. Both tracking methods
 * follow one pattern. A when on the event type picks an event name and fills a JSON property map
 * from the first StreamEvent in the varargs, and the event is sent only if a name was set.
 */
package com.jalrovio.android.app.module

import com.jalrovio.android.app.reporting.AnalyticsManager
import com.jalrovio.android.app.reporting.SessionTrackingMonitor
import com.jalrovio.android.app.ui.navigation.AppNavigator
import com.jalrovio.android.module.account.AccountModule
import com.jalrovio.android.module.stream.StreamModule
import com.jalrovio.android.module.stream.data.StreamEvent
import com.jalrovio.android.module.stream.ui.navigation.StreamRoute
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

class StreamModuleDelegate(
    val navigator: AppNavigator,
    val accountModule: AccountModule,
    val analyticsManager: AnalyticsManager) : StreamModule.Delegate {
    override fun listenLive() {
        navigator.navigate(StreamRoute.MediaPlayer)
    }

    override fun requestUserEmailAddress(): Flow<String?> {
        // Each account emission maps to its email, so the flow re-emits whenever the account flow
        // does and gives null when the account is null.
        return accountModule.account().map { it?.emailAddress }
    }

    override fun startSessionEvent(key: String) {
        SessionTrackingMonitor.startSessionEvent(key)
    }

    override fun endSessionEvent(key: String) {
        SessionTrackingMonitor.endSessionEvent(key)
    }

    override fun trackScreen(
        eventType: StreamModule.Delegate.AnalyticsScreenEventType,
        vararg args: Any
    ) {
        // An empty name means there is nothing to send; it stays empty for any event type that no
        // branch handles.
        var eventName = ""
        val properties = hashMapOf<String, JsonElement>()

        when (eventType) {
            StreamModule.Delegate.AnalyticsScreenEventType.SCREEN_EVENT_DETAIL -> {
                eventName = "Screen Viewed"
                // Only the first StreamEvent argument describes the screen
                for (arg in args) {
                    if (arg is StreamEvent) {
                        properties["component_name"] = JsonPrimitive("Event Detail")
                        properties["component_type"] = JsonPrimitive("screen")
                        // The event's title is the only value taken from the argument; the other
                        // properties are fixed strings.
                        properties["component_description"] =
                            JsonPrimitive(arg.title)
                        break
                    }
                }
            }
        }

        // The name is set before the loop runs, so SCREEN_EVENT_DETAIL with no StreamEvent
        // argument still sends "Screen Viewed" with an empty property map.
        if (eventName.isNotBlank()) {
            analyticsManager.callScreen(eventName, properties)
        }
    }

    override fun trackEvent(
        eventType: StreamModule.Delegate.AnalyticsTrackEventType,
        vararg args: Any
    ) {
        var eventName = ""
        val properties = hashMapOf<String, JsonElement>()

        when (eventType) {
            StreamModule.Delegate.AnalyticsTrackEventType.TRACK_EVENT_DETAIL_CTA_CLICK -> {
                eventName = "CTA Selected"
                // Only the first StreamEvent argument describes the event
                for (arg in args) {
                    if (arg is StreamEvent) {
                        properties["component_name"] = JsonPrimitive("Event Detail")
                        properties["component_type"] = JsonPrimitive("button")
                        properties["component_description"] = JsonPrimitive(arg.title)
                        break
                    }
                }
            }
        }

        // For example, a CTA click with args (42, an event titled "Gala") sends "CTA Selected"
        // with component_type "button" and component_description "Gala", and the 42 is skipped.
        if (eventName.isNotBlank()) {
            analyticsManager.callTrack(eventName, properties)
        }
    }
}
