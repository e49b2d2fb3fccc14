package com.jalrovio.android.app.reporting

/**
 * The session's user id and attributes, and the timing of session events: an event's timing is the
 * time from its start to its end, in milliseconds.
 */
object SessionTrackingMonitor {
    private var sessionUserId: String? = null
    private val sessionAttributes = mutableMapOf<String, String?>()
    private val eventTimings = mutableMapOf<String, EventTiming>()

    fun setUserId(userId: String?) {
        sessionUserId = userId
    }

    fun addSessionAttribute(key: String, value: String?) {
        sessionAttributes[key] = value
    }

    fun startSessionEvent(key: String) {
        eventTimings[key] = EventTiming(key, System.currentTimeMillis())
    }

    fun endSessionEvent(key: String) {
        eventTimings[key]?.let { eventTimings[key] = it.copy(endTimeMillis = System.currentTimeMillis()) }
    }

    fun getEventTiming(key: String): Long? = eventTimings[key]?.let { timing ->
        timing.endTimeMillis?.let { end -> timing.startTimeMillis?.let { end - it } }
    }
}
