/*
 * Renders the package air-times screen for the orderId argument; the route requires both the
 * arguments bundle and orderId, because each !! throws on null.
 */
package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.jalrovio.android.module.evdemex.ui.screen.orderdetails.PackageAirTimesView

public class PackageAirTimesRoute(
  private val backStackEntry: NavBackStackEntry,
) {
  @Composable
  public operator fun invoke() {
    PackageAirTimesView(
      orderId = backStackEntry.arguments!!.getString("orderId")!!
    )

  }
}
