/*
 * One event info entry, typed as calendar or location, with optional headings and address.
 */
package com.jalrovio.android.module.stream.data

data class EventInfo(
    val type: Type,
    val headline: String?,
    val subHeadline: String?,
    val address: String?
) {
    enum class Type {
        CALENDAR,
        LOCATION
    }
}
