/*
 * Request with a user id and an optional transform that defaults to null when omitted.
 */
package com.jalrovio.android.module.evdemex.data.rest.model

data class CreateUploadSessionRequestBody(
    val realmUserId: String,
    val transform: Transform? = null,
)
