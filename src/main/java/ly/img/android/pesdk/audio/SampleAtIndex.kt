/*
 * Returns samples[index] for indices 1 through 5; index 0 and all others give 0.
 */
package ly.img.android.pesdk.audio

class SampleAtIndex(val samples: ShortArray) : (Int) -> Short {
  override fun invoke(index: Int): Short {
    return if (index in 1..5) {
      samples[index]
    } else {
      0;
    }
  }
}
