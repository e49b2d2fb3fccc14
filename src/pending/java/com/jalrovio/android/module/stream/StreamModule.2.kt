package com.jalrovio.android.module.stream

import org.koin.core.qualifier.StringQualifier

const val KOIN_NAME = "streamModule"

/**
 * e.g. "feedback" gives "streamModule_feedback"; KOIN_QUALIFIER(key) wraps the same string.
 */
fun KOIN_NAME(key: String): String {
    return "${KOIN_NAME}_$key"
}

fun KOIN_QUALIFIER(key: String): StringQualifier {
    return StringQualifier("${KOIN_NAME}_$key")
}

val KOIN_QUALIFIER = StringQualifier(KOIN_NAME)

val LOCATION_TIMES_SQUARE_LAT = 40.758896

val LOCATION_TIMES_SQUARE_LONG = -73.985130

val LOCATION_TIMES_SQUARE_RADIUS = 200f
