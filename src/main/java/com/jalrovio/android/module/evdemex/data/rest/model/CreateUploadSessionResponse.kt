/*
 * Response pairing an upload url with the id of the created user content.
 */
package com.jalrovio.android.module.evdemex.data.rest.model

data class CreateUploadSessionResponse(
    val url: String,
    val userGeneratedContentId: String,
)
