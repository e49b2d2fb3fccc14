/*
 * Sends screen and track events to Segment through a single client built when the manager is
 * created. Each call passes a map of JSON properties together with the serializer for that map
 * type.
 */
package com.jalrovio.android.app.reporting

import android.content.Context
import com.jalrovio.android.app.R
import com.segment.analytics.kotlin.android.Analytics
import com.segment.analytics.kotlin.core.Analytics
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.serializer

class AnalyticsManager(val context: Context) {

    /**
     * The write key, API host and CDN host all come from string resources, so they can be changed
     * without editing this class.
     */
    private val analytics: Analytics? = Analytics(
        context.getString(R.string.segment_write_key),
        context = context
    ) {
        trackApplicationLifecycleEvents = true
        // Queued events are uploaded once three have built up, or every ten seconds, whichever
        // comes first.
        flushAt = 3
        flushInterval = 10
        apiHost = context.getString(R.string.segment_api_host)
        cdnHost = context.getString(R.string.segment_cdn_host)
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
