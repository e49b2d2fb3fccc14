package com.jalrovio.android.module.evdemex.ui.navigation

// Returns the given value unchanged.
object IntValueMapperD : (Int) -> Int {
  /**
   * Output always equals input for every Int value.
   */
  override fun invoke(value: Int): Int = value
}
