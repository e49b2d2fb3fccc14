/*
 * Identifies a streaming venue by id and display name.
 */
package com.jalrovio.android.module.stream.data

data class StreamingVenue(
    val id: String,
    val name: String
)
