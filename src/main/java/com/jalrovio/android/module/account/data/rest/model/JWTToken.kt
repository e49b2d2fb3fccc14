/*
 * Models token claims; Gson fills id from a namespaced custom claim key.
 */
package com.jalrovio.android.module.account.data.rest.model

import com.google.gson.annotations.SerializedName

data class JWTToken(
    @SerializedName("https://tsxent.com/user-id") val id: String,
    val exp: Long,
    val sub: String
)
