/*
 * Carries one challenge submission's user, content, type, email and marketing opt-in choice.
 */
package com.jalrovio.android.module.evdemex.data.rest.model

data class SubmitChallengeRequestBody(
    val realmUserId: String,
    val contentId: String,
    val submissionType: String,
    val email: String,
    val marketingOptIn: Boolean
)
