/*
 * Retry cap and response-chain length used by the authenticator.
 */
@file:JvmName("RefreshTokenAuthenticatorKt")

package com.jalrovio.android.module.account.data.rest.token

import okhttp3.Response

val MAX_FAILURES_ALLOWED = 3

/**
 * This counts the response itself plus each prior one, so a fourth chained failure counts 4, over
 * the cap.
 */
val Response.failureCount: Int
    get() = generateSequence(this) { it.priorResponse }.count()
