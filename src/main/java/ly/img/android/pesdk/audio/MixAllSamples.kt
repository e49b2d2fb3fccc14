/*
 * Returns one value for every index: all samples folded pairwise with MultiAudio.mixSample; an
 * empty array makes reduce throw.
 */
package ly.img.android.pesdk.audio

import ly.img.android.pesdk.backend.encoder.MultiAudio

class MixAllSamples(val samples: ShortArray) : (Int) -> Short {
  override fun invoke(index: Int): Short = samples.reduce { v1, v2 -> MultiAudio.mixSample(v1, v2).toShort() }
}
