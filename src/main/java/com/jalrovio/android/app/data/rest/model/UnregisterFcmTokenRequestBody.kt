/*
 * Request body naming the realmUserId whose FCM token is removed.
 */
package com.jalrovio.android.app.data.rest.model

data class UnregisterFcmTokenRequestBody(
    val realmUserId: String
)
