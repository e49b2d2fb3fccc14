package com.jalrovio.android.module.evdemex.ui.navigation

// Returns the given value unchanged.
object IntValueMapperH : (Int) -> Int {
  /**
   * Pure and stateless; repeated calls always return the input.
   */
  override fun invoke(value: Int): Int = value
}
