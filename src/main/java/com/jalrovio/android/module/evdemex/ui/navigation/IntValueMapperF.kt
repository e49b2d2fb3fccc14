package com.jalrovio.android.module.evdemex.ui.navigation

// Returns the given value unchanged.
object IntValueMapperF : (Int) -> Int {
  /**
   * Any Int, zero or negative included, is returned as is.
   */
  override fun invoke(value: Int): Int = value
}
