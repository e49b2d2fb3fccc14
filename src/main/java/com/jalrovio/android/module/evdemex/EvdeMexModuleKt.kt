/*
 * Holds the module's Koin naming helpers, a fixed latitude/longitude pair and the media read
 * permissions for the running Android version, under the JVM class name EvdeMexModuleKt.
 */
@file:JvmName("EvdeMexModuleKt")

package com.jalrovio.android.module.evdemex

import android.Manifest
import android.os.Build
import org.koin.core.qualifier.StringQualifier

/**
 * KOIN_NAME("x") gives "evdemexModule_x".
 */
fun KOIN_NAME(key: String) = "${KOIN_NAME}_$key"
fun KOIN_QUALIFIER(key: String) = StringQualifier(KOIN_NAME(key))
const val KOIN_NAME = "evdemexModule"
val KOIN_QUALIFIER = StringQualifier(KOIN_NAME)

val LOCATION_DUFFY_SQUARE_LAT = 40.75915167928711
val LOCATION_DUFFY_SQUARE_LONG = -73.98494680110203

/**
 * Android 12L (API 32) and below use READ_EXTERNAL_STORAGE; newer versions need separate video and
 * image permissions.
 */
val MEDIA_PERMISSION_REQUIRED = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
    listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
} else {
    listOf(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES)
}
