package com.jalrovio.android.app.reporting

/**
 * Start and end times of an event
 */
data class EventTiming(
    val event: String? = null,
    val startTimeMillis: Long? = null,
    val endTimeMillis: Long? = null
)
