package com.jalrovio.android.module.account.data.rest.token

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Add AccessToken from wherever we have it stored
 */
class TokenInterceptor(
    val tokenStorage: TokenStorage,
    val fallbackAuth: (() -> String?)? = null,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // if we have no token, move on
        var requestWithToken: Request = chain.request()

        // skip overwriting header if it already exists
        if (requestWithToken.header("Authorization") == null) {
            // A stored access token wins over the fallback and gets the Bearer prefix.
            tokenStorage.accessToken?.let { token ->
                requestWithToken = chain.request()
                    .newBuilder()
                    .addHeader("Authorization", "Bearer $token")
                    .build()
            } ?: run {
                // The fallback value is used as the whole header value, with no prefix added.
                fallbackAuth?.invoke()?.let { fallbackAuth ->
                    requestWithToken = chain.request()
                        .newBuilder()
                        .addHeader("Authorization", fallbackAuth)
                        .build()
                }
            }
        }
        // With no token and no fallback value the request goes out unchanged.
        return chain.proceed(requestWithToken)
    }

}
