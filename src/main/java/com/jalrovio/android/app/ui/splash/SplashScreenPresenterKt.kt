@file:JvmName("SplashScreenPresenterKt")

package com.jalrovio.android.app.ui.splash

/** Minimum splash display time in milliseconds (2 seconds). */
const val SPLASH_MIN_DELAY = 2000L

/** Maximum splash display time in milliseconds (20 seconds). */
const val SPLASH_MAX_DELAY = 20000L

/** Timeout in milliseconds for the Realm connection (15 seconds). */
const val REALM_CONNECT_TIMEOUT = 15000L
