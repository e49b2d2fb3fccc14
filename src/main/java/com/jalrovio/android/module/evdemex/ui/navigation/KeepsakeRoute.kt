/*
 * Renders the keepsake screen for the orderId argument, which this route requires: the !!
 * operators throw if arguments or orderId is null.
 */
package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.jalrovio.android.module.evdemex.ui.screen.keepsake.KeepsakeView

public class KeepsakeRoute(
  private val backStackEntry: NavBackStackEntry,
) {
  @Composable
  public operator fun invoke() {
    KeepsakeView(
      orderId = backStackEntry.arguments!!.getString("orderId")!!
    )

  }
}
