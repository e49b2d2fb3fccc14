/*
 * Shared constants, including a fixed New York time zone and email pattern.
 */
package com.jalrovio.android.module.common

const val SNACKBAR_DISMISSAL_DELAY: Long = 2700
const val URL = "URL"
const val TSX_TIME_ZONE = "America/New_York"
const val EMAIL_REGEX = ".+@.+\\..+"
