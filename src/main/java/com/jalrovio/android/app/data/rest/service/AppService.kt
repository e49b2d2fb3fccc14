/*
 * Declares Retrofit suspend endpoints that register and unregister a device's FCM token at one
 * notifications/1/register/{deviceId} path, with PUT and DELETE. Both return Response<Unit>, so
 * callers check the HTTP status rather than a parsed body. Both add an
 * IgnoreGeneralErrorHandlingTag to the request by default.
 */
package com.jalrovio.android.app.data.rest.service

import com.jalrovio.android.app.data.rest.model.RegisterFcmTokenRequestBody
import com.jalrovio.android.app.data.rest.model.UnregisterFcmTokenRequestBody
import com.jalrovio.android.module.common.data.IgnoreGeneralErrorHandlingTag
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Tag

/**
 * Functions for the API of the App
 */
interface AppService {

    /**
     * FCM
     */
    @PUT("notifications/1/register/{deviceId}")
    suspend fun registerFcmToken(
        @Path("deviceId", encoded = true) deviceId: String,
        @Body registerRequestBody: RegisterFcmTokenRequestBody,
        @Tag ignoreGeneralErrorHandlingTag: IgnoreGeneralErrorHandlingTag = IgnoreGeneralErrorHandlingTag()
    ): Response<Unit>

    @HTTP(method = "DELETE", path = "notifications/1/register/{deviceId}", hasBody = true)
    suspend fun unregisterFcmToken(
        @Header("Authorization") authorizationHeader: String?,
        @Path("deviceId") deviceId: String,
        @Body unregisterRequestBody: UnregisterFcmTokenRequestBody,
        @Tag ignoreGeneralErrorHandlingTag: IgnoreGeneralErrorHandlingTag = IgnoreGeneralErrorHandlingTag()
    ): Response<Unit>

}
