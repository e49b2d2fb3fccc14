/*
 * Renders the time-slot selection screen with an optional product filter and a selectability flag
 * read from the back-stack entry's arguments.
 */
package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.jalrovio.android.module.evdemex.ui.screen.timeslotselection.TimeSlotSelectionScreenView

public class TimeSlotSelectionRoute(
  private val backStackEntry: NavBackStackEntry,
) {
  @Composable
  public operator fun invoke() {
    // Bundle.getBoolean yields false for a missing key, so the true default applies only when
    // arguments is null.
    TimeSlotSelectionScreenView(
      productId = backStackEntry.arguments?.getString("filterSkuId"),
      canSelect = backStackEntry.arguments?.getBoolean("showOtherProducts") ?: true
    )

  }
}
