package com.jalrovio.android.app.reporting

import android.content.Context
import com.segment.analytics.kotlin.android.Analytics
import com.segment.analytics.kotlin.core.Analytics
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.serializer

class AnalyticsManager(val context: Context) {

    /**
     * Events are uploaded once three are queued, or every ten seconds, whichever comes first.
     * Application lifecycle events are tracked without explicit calls.
     */
    private val analytics: Analytics? = Analytics(
        "YOUR_SEGMENT_WRITE_KEY",
        context = context
    ) {
        trackApplicationLifecycleEvents = true
        flushAt = 3
        flushInterval = 10
    }

    fun callScreen(eventName: String, properties: Map<String, JsonElement>) {
        analytics?.screen(
            eventName,
            properties,
            Json.serializersModule.serializer<Map<String, JsonElement>>(),
            ""
        )
    }
    fun callTrack(eventName: String, properties: Map<String, JsonElement>) {
        analytics?.track(eventName, properties = properties,
            Json.serializersModule.serializer<Map<String, JsonElement>>()
        )
    }

}
