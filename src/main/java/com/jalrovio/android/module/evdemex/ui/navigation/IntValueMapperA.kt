package com.jalrovio.android.module.evdemex.ui.navigation

// Returns the given value unchanged.
object IntValueMapperA : (Int) -> Int {
  /**
   * Every Int passes through as is, including negatives and extremes.
   */
  override fun invoke(value: Int): Int = value
}
