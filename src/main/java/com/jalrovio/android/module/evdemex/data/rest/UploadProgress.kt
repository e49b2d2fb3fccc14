package com.jalrovio.android.module.evdemex.data.rest

/**
 * One upload report: progress value, completion flag and optional failure.
 */
data class UploadProgress(val progress: Float, val complete: Boolean, val error: Throwable? = null)
