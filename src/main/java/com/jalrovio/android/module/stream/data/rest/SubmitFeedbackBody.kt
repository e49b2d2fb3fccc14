/*
 * Request body carrying the email address and comment sent by submitFeedback.
 */
package com.jalrovio.android.module.stream.data.rest

internal data class SubmitFeedbackBody(
    val email: String,
    val comment: String,
)
