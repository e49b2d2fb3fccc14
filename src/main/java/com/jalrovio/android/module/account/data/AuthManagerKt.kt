/*
 * Bridges Auth0 callback APIs into cold flows and decodes a JWT's payload. Each collection of a
 * flow starts the request again, and a failure ends the flow with the AuthenticationException.
 */
package com.jalrovio.android.module.account.data

import android.app.Activity
import android.util.Base64
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.callback.Callback
import com.auth0.android.provider.WebAuthProvider
import com.auth0.android.request.Request
import com.auth0.android.result.Credentials
import com.google.gson.Gson
import com.jalrovio.android.module.account.data.rest.model.JWTToken
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import timber.log.Timber

internal fun <T> startFlow(request: Request<T, AuthenticationException>): Flow<T> = callbackFlow {
    request.start(object : Callback<T, AuthenticationException> {

        override fun onSuccess(result: T) {
            // Emits without closing the channel, so collectors must stop themselves, for instance
            // with first().
            trySendBlocking(result)
        }

        override fun onFailure(error: AuthenticationException) {
            close(error)
        }

    })

    // Keeps the producer alive until a failure closes the channel or the collector cancels.
    awaitClose()
}

internal fun startFlow(
    builder: WebAuthProvider.Builder,
    activity: Activity,
): Flow<Credentials> = callbackFlow {
    builder.start(activity, object : Callback<Credentials, AuthenticationException> {

        override fun onSuccess(result: Credentials) {
            trySendBlocking(result)
        }

        override fun onFailure(error: AuthenticationException) {
            close(error)
        }

    })

    awaitClose()
}

/**
 * Takes the middle dot-separated segment, so "h.p.s" gives "p", then decodes it as URL-safe Base64
 * into UTF-8 JSON for JWTToken. Any exception, such as a missing segment or bad encoding, is
 * logged and yields null.
 */
internal fun decodeJWT(jwtToken: String): JWTToken? {
    return try {
        val split = jwtToken.split(".")
        val body = String(Base64.decode(split[1], Base64.URL_SAFE), Charsets.UTF_8)
        Gson().fromJson(body, JWTToken::class.java)
    } catch (e: Throwable) {
        Timber.e(e)
        null
    }
}
