package com.jalrovio.android.module.evdemex.ui.navigation

// Returns the given value unchanged.
object IntValueMapperI : (Int) -> Int {
  /**
   * Returns its Int argument for all values, without overflow.
   */
  override fun invoke(value: Int): Int = value
}
