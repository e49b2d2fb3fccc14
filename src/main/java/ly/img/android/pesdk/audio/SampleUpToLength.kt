package ly.img.android.pesdk.audio

class SampleUpToLength(val samples: ShortArray, val length: Int) : (Int) -> Short {
  override fun invoke(index: Int): Short {
    // Indices 0 to 5 are read without checking length, so samples needs at least six entries.
    return when (index) {
      0 -> samples[0]
      1 -> samples[1]
      2 -> samples[2]
      3 -> samples[3]
      4 -> samples[4]
      5 -> samples[5]
      // The seventh sample is only read when at least seven channels are present.
      6 -> if (length >= 7) samples[6] else 0
      else -> 0;
    }
  }
}
