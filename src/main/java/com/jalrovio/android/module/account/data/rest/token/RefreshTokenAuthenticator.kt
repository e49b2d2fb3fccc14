/*
 * Answers OkHttp authentication challenges by refreshing the access token from the stored refresh
 * token. It saves the new token and retries the request with a fresh Bearer header. It blocks the
 * calling network thread until the refresh flow emits.
 */
package com.jalrovio.android.module.account.data.rest.token

import androidx.annotation.VisibleForTesting

import com.jalrovio.android.module.account.data.AuthManager

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

import org.koin.core.component.KoinComponent

class RefreshTokenAuthenticator(
    val authManager: AuthManager,
    val tokenStorage: TokenStorage,
    val coroutineContext: CoroutineContext = Dispatchers.Main
) : Authenticator, KoinComponent {

    @VisibleForTesting
    override fun authenticate(route: Route?, response: Response): Request? = runBlocking(coroutineContext) {
        val currentRequest = response.request
        // give up once too many attempts have already failed
        if (response.failureCount > MAX_FAILURES_ALLOWED) return@runBlocking null
        // With no refresh token, the request is resent unchanged, and only the failure cap above
        // stops the repeats.
        val refreshToken = tokenStorage.refreshToken ?: return@runBlocking currentRequest
        // Only the first emission is used, and a null token also resends the original request;
        // header() replaces any old Authorization value.
        authManager.refreshAccessToken(refreshToken)
            .first()
            ?.also { tokenStorage.accessToken = it }
            ?.let { accessToken ->
                currentRequest.newBuilder()
                    .header("Authorization", "Bearer $accessToken")
                    .build()
            }
            ?: currentRequest
    }

}
