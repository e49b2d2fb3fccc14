/*
 * Shared defaults for the module; SCHEDULED_TIME_ACCURACY_AFTER and CTA_RESPONSE_TIMEOUT both
 * evaluate to 60,000.
 */
package com.jalrovio.android.module.evdemex

const val DEFAULT_VIDEO_DURATION = 15000L
const val DEFAULT_VIDEO_INVALID_DURATION_PERCENTAGE = .1f

const val DEFAULT_PHOTO_SELECTION_LIMIT = 5
const val DEFAULT_BLOCK_DURATION_MIN = 15

const val SCHEDULED_TIME_ACCURACY_AFTER = 1000 * 60L

const val CTA_RESPONSE_TIMEOUT = 1000 * 60L
