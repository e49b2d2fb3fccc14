/*
 * Produces two outputs, with index 0 mixing entries 0 and 4 and index 1 mixing entries 1 and 5;
 * other indices give 0.
 */
package ly.img.android.pesdk.audio

import ly.img.android.pesdk.backend.encoder.MultiAudio

class StereoPairMix(val samples: ShortArray) : (Int) -> Short {
  override fun invoke(index: Int): Short {
    return when (index) {
      0 -> MultiAudio.mixSample(samples[0], samples[4]).toShort()
      1 -> MultiAudio.mixSample(samples[1], samples[5]).toShort()
      else -> 0
    }
  }
}
