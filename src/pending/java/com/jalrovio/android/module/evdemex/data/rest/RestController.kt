package com.jalrovio.android.module.evdemex.data.rest

/**
 * The Kotlin names differ from their key strings. Renaming a constant must keep its string.
 */
const val TIME_SLOT_ID = "scheduleInventoryId"
const val BUNDLE_TIME_SLOT_ID = "scheduleInventoryBundleId"
const val USER_GENERATED_CONTENT_ID = "contentId"
