/*
 * Index 0 mixes entries 0 and 4, index 1 mixes entries 1 and 5, and other indices return 0.
 */
package ly.img.android.pesdk.audio

import ly.img.android.pesdk.backend.encoder.MultiAudio

class StereoPairMixCascade(val samples: ShortArray) : (Int) -> Short {
  override fun invoke(index: Int): Short {
    return when (index) {
      0 -> MultiAudio.mixSample(samples[0], samples[4]).toShort()
      1 -> MultiAudio.mixSample(samples[1], samples[5]).toShort()
      // Mixes the index 0 and index 1 results again, recomputing both on each call.
      2 -> MultiAudio.mixSample(
        MultiAudio.mixSample(samples[0], samples[4]).toShort(), MultiAudio.mixSample(samples[1], samples[5]).toShort()
      ).toShort()
      else -> 0;
    }
  }
}
