/*
 * Request body holding the single reaction value posted for a schedule.
 */
package com.jalrovio.android.module.stream.data.rest

internal data class SubmitReactionBody(
    val value: String,
)
