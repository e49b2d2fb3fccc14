/*
 * Reports failed calls to a callback and passes every response and exception through unchanged.
 * Requests tagged with IgnoreGeneralErrorHandlingTag are never reported.
 */
package com.jalrovio.android.app.errorhandling

import com.jalrovio.android.module.common.data.IgnoreGeneralErrorHandlingTag
import com.jalrovio.android.module.common.exception.RestException
import okhttp3.Interceptor
import okhttp3.Response

class GeneralRetryErrorInterceptor(val errorHandler: (RestException) -> Unit) : Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    val response = try {
      chain.proceed(request)
    } catch (t: Throwable) {
      // A thrown call is wrapped with null code and body, then rethrown so the caller still sees
      // the original failure.
      if (request.tag(IgnoreGeneralErrorHandlingTag::class.java) == null) errorHandler(RestException(null, null, t))
      throw t
    }
    if (!response.isSuccessful && request.tag(IgnoreGeneralErrorHandlingTag::class.java) == null) {
      // peekBody copies at most 1 MiB (1024 * 1024 bytes) without consuming the response, so the
      // caller can still read the full body.
      val body = response.peekBody(1024 * 1024).string()
      errorHandler(
        RestException(
          response.code,
          body
        )
      )
    }
    return response
  }
}
