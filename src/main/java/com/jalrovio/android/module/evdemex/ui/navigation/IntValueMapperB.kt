package com.jalrovio.android.module.evdemex.ui.navigation

// Returns the given value unchanged.
object IntValueMapperB : (Int) -> Int {
  /**
   * Any Int, negative or Int.MAX_VALUE, comes back as is.
   */
  override fun invoke(value: Int): Int = value
}
