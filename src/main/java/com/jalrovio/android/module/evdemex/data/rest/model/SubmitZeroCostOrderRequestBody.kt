/*
 * Carries only the realm user id for a zero-cost order submission.
 */
package com.jalrovio.android.module.evdemex.data.rest.model

data class SubmitZeroCostOrderRequestBody(
    val realmUserId: String
)
