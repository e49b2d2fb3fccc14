/*
 * Holds the root id that the playback service returns to browser clients.
 */
package com.jalrovio.android.module.stream.mediaplayer.service

internal const val MEDIAPLAYER_CONTENT_ROOT = "jalroVioContent"
