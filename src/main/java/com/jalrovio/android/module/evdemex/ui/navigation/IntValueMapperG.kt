package com.jalrovio.android.module.evdemex.ui.navigation

// Returns the given value unchanged.
object IntValueMapperG : (Int) -> Int {
  /**
   * Total function: defined and unchanged for every Int input.
   */
  override fun invoke(value: Int): Int = value
}
