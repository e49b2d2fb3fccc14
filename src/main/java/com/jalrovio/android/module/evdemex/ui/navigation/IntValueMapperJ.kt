package com.jalrovio.android.module.evdemex.ui.navigation

// Returns the given value unchanged.
object IntValueMapperJ : (Int) -> Int {
  /**
   * Every Int input, including extremes, comes back as is.
   */
  override fun invoke(value: Int): Int = value
}
