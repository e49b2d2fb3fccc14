/*
 * Turns an output index into one sample, either copying an entry of samples or mixing entries;
 * unmatched indices yield 0.
 */
package ly.img.android.pesdk.audio

import ly.img.android.pesdk.backend.encoder.MultiAudio

class ChannelMixLookup(val samples: ShortArray) : (Int) -> Short {
  override fun invoke(index: Int): Short =
    when (index) {
      0 -> samples[0]
      1 -> samples[1]
      2 -> MultiAudio.mixSample(samples[0], samples[1]).toShort()
      // Index 3 folds every entry left to right, so the result depends on array length, and an
      // empty array makes reduce throw.
      3 -> samples.reduce { v1, v2 -> MultiAudio.mixSample(v1, v2).toShort() }
      4 -> samples[3]
      5 -> samples[4]
      6 -> MultiAudio.mixSample(samples[3], samples[4]).toShort()
      else -> 0
    }
}
