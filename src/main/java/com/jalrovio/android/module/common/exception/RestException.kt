/*
 * Exception carrying an optional response code, an optional response body and an optional
 * underlying cause.
 */
package com.jalrovio.android.module.common.exception

class RestException(
    val responseCode: Int?,
    val responseBody: String? = null,
    cause: Throwable? = null
) : Exception(cause)
