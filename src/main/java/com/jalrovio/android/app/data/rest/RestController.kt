/*
 * Registers and unregisters a device's push token with a backend through one Retrofit client,
 * built from the given OkHttp client and base URL. Each call returns a cold Flow that sends its
 * request only when collected and emits one Boolean. Registration reports the outcome;
 * unregistration always reports true.
 */
package com.jalrovio.android.app.data.rest

import androidx.annotation.VisibleForTesting
import com.google.gson.GsonBuilder
import com.jalrovio.android.app.data.rest.model.RegisterFcmTokenRequestBody
import com.jalrovio.android.app.data.rest.model.UnregisterFcmTokenRequestBody
import com.jalrovio.android.app.data.rest.service.AppService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RestController(
    private val okHttpClient: OkHttpClient,
    private val baseUrl: String
) {
    private companion object {
        const val TOKEN_TYPE_FCM = "GCM"
        const val DEFAULT_APP_ID = "PIX01"
    }

    /**
     * Both calls read this var on every collection, so replacing it affects later collections
     * only.
     */
    @VisibleForTesting
    internal var retrofit: Retrofit = createRetrofitBuilder()

    /**
     * A lenient Gson accepts slightly malformed JSON replies, such as unquoted names.
     */
    private fun createRetrofitBuilder(): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder().setLenient().create()
                )
            )
            .client(okHttpClient)
            .build()

    fun registerFcmToken(
        deviceId: String,
        realmUserId: String,
        token: String,
        channelType: String = TOKEN_TYPE_FCM,
        appId: String = DEFAULT_APP_ID,
    ): Flow<Boolean> =
        flow<Boolean> {
            val response = retrofit.create(AppService::class.java).registerFcmToken(
                deviceId,
                RegisterFcmTokenRequestBody(
                    realmUserId,
                    token,
                    channelType,
                    appId,
                )
            )

            // isSuccessful holds for HTTP 200–299, so for example a 401 emits false.
            if (response.isSuccessful) {
                emit(true)
            } else {
                emit(false)
            }

        }.catch {
            // Upstream network or conversion exceptions become false; exceptions thrown by the
            // collector are not caught.
            emit(false)
        }

    fun unregisterFcmToken(
        deviceId: String,
        realmUserId: String,
        jwtToken: String?,
    ): Flow<Boolean> =
        flow<Boolean> {
            // The response is not inspected, so any HTTP status leads to true.
            retrofit.create(AppService::class.java).unregisterFcmToken(
                jwtToken?.let { "Bearer $jwtToken" },
                deviceId,
                UnregisterFcmTokenRequestBody(
                    realmUserId,
                )
            )
            emit(true)

        }.catch {
            // Failures also emit true, so the flow never shows whether the token was removed.
            emit(true)
        }

}
