/*
 * Describes one body section of an event, typed as default or artist profile, with optional text,
 * image URL and markup.
 */
package com.jalrovio.android.module.stream.data

data class EventBody(
    val type: Type,
    val headline: String?,
    val subHeadline: String?,
    val headlineImageUrl: String?,
    val bodyMarkup: String?
) {
    enum class Type {
        DEFAULT,
        ARTIST_PROFILE
    }
}
