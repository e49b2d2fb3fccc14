package com.jalrovio.android.module.stream.ui.screen.mediaplayer

/**
 * Top-level const, so it is read without a presenter instance.
 */
const val TIMER_EVENT_REFRESH_DELAY = 1_000L
