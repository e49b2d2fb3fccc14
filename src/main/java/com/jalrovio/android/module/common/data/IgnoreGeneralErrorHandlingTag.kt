package com.jalrovio.android.module.common.data

/**
 * Marker tag used to opt out of general error handling.
 */
class IgnoreGeneralErrorHandlingTag
