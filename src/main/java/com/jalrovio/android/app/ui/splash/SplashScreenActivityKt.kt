@file:JvmName("SplashScreenActivityKt")

package com.jalrovio.android.app.ui.splash

/**
 * Intent extra key for the Evdemex product id associated with a fatal crash.
 */
const val INTENT_EXTRA_FATAL_CRASH_EVDEMEX_PRODUCT_ID = "fatalCrashEvdemexProductId"
