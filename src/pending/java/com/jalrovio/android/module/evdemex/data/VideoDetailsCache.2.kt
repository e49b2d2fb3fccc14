package com.jalrovio.android.module.evdemex.data

/**
 * Changing this string means lookups no longer find values written under the old key.
 */
const val VIDEO_DETAILS_CACHE_CHALLENGE_KEY = "evdeMex_videoDetailsCache_challengeKey"
