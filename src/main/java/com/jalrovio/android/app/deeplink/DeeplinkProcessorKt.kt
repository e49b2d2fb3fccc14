/*
 * Holds the Bundle keys, Uri matchers and query parameter names that DeeplinkProcessor reads,
 * exposed to Java as DeeplinkProcessorKt.
 */
@file:JvmName("DeeplinkProcessorKt")

package com.jalrovio.android.app.deeplink

val EXTRA_DEEPLINK_PATH = "deeplinkPath"

val EXTRA_DEEPLINK_DATA = "deeplinkData"

val EXTRA_DEEPLINK_AUTH_MATCHER = "auth.prod.app.example/android/.*/email?"

val PARAM_AUTH_EMAIL = "email"

val PARAM_AUTH_CODE = "code"

val EXTRA_DEEPLINK_EVDEMEX_ORDER_MATCHER = "evdemex/order"

val PARAM_ORDER_ID = "orderId"
