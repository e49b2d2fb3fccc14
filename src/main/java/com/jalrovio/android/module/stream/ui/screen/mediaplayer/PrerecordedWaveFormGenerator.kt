/*
 * Reads a raw resource of timestamped waveform frames once, at construction, and replays them as
 * an endless flow. Each frame is emitted, then the flow waits for the gap to the next timestamp
 * and wraps back to the first frame after the last, all on the Default dispatcher.
 */
package com.jalrovio.android.module.stream.ui.screen.mediaplayer

import android.content.Context
import com.jalrovio.android.module.stream.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import app.audio.waveform.WaveFormData

class PrerecordedWaveFormGenerator(context: Context) : WaveFormGenerator {

  private val waveForms: List<WaveFormData>

  init {
    val fileContent =
      context.resources.openRawResource(R.raw.audio_waveform).bufferedReader().use { it.readText() }
    // Each line has the form "time:byte,byte,..."
    waveForms = fileContent.split("\n").map {
      // parts[0] is the time and parts[1] the byte list, so every line, including the last, needs
      // a colon or parts[1] throws.
      val parts = it.split(":")
      // toInt then toByte keeps only the low 8 bits, so "200" becomes -56.
      val bytes = parts[1].split(",").map { value -> value.trim().toInt().toByte() }
      WaveFormData(
        time = parts[0].toLong(),
        waveForm = bytes
      )
    }
  }

  override fun waveFormFlow(): Flow<List<Byte>> = flow {
    var currentPosition = 0
    while (true) {
      val nextIndex = (currentPosition + 1) % waveForms.size
      // At the last frame the next time is the first frame's, so the difference is negative and
      // the 100 ms floor applies; with times 0, 40, 300 the waits are 100, 260, 100.
      val timeDiff = java.lang.Long.max(100L, waveForms[nextIndex].time - waveForms[currentPosition].time)
      emit(waveForms[currentPosition].waveForm)
      currentPosition = nextIndex
      delay(timeDiff)
    }
  }.flowOn(Dispatchers.Default)
}
