package com.jalrovio.android.module.evdemex.ui.navigation

// Returns the given value unchanged.
object IntValueMapperE : (Int) -> Int {
  /**
   * No arithmetic happens, so no Int input can overflow.
   */
  override fun invoke(value: Int): Int = value
}
