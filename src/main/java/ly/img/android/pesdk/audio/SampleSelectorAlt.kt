/*
 * Same mapping as SampleSelector: indices 0, 1 and 5 pass through, index 3 takes entry 4, the rest
 * give 0.
 */
package ly.img.android.pesdk.audio

class SampleSelectorAlt(val samples: ShortArray) : (Int) -> Short {
  override fun invoke(index: Int): Short {
    return when (index) {
      0 -> samples[0]
      1 -> samples[1]
      3 -> samples[4]
      5 -> samples[5]
      else -> 0
    }
  }

}
