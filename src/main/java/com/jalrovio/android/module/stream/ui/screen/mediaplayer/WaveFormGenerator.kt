/*
 * A source of waveform samples, emitted over time as byte lists.
 */
package com.jalrovio.android.module.stream.ui.screen.mediaplayer

import kotlinx.coroutines.flow.Flow

interface WaveFormGenerator {
    fun waveFormFlow(): Flow<List<Byte>>
}
