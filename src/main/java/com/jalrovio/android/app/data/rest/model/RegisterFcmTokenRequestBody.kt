/*
 * Request body for registering an FCM token, pairing a realmUserId with its channelType and appId.
 */
package com.jalrovio.android.app.data.rest.model

data class RegisterFcmTokenRequestBody(
    val realmUserId: String,
    val token: String,
    val channelType: String,
    val appId: String
)
