package com.jalrovio.android.module.evdemex.ui.navigation

// Returns the given value unchanged.
object IntValueMapperC : (Int) -> Int {
  /**
   * Cannot overflow or fail; output always equals input.
   */
  override fun invoke(value: Int): Int = value
}
