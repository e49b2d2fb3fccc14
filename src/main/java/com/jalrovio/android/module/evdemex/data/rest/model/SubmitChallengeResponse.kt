/*
 * Wraps the single identifier that a challenge submission yields.
 */
package com.jalrovio.android.module.evdemex.data.rest.model

data class SubmitChallengeResponse(
    val submissionId: String
)
