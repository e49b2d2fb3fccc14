/*
 * Renders the order details screen for a required orderId and an optional modification result
 * type, both taken from the back-stack entry's arguments.
 */
package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.jalrovio.android.module.evdemex.ui.screen.orderdetails.OrderDetailsView
import com.jalrovio.android.module.evdemex.ui.screen.orderdetails.OrderDetailsView.ModificationSuccessType

public class OrderDetailsRoute(
  private val backStackEntry: NavBackStackEntry,
) {
  @Composable
  public operator fun invoke() {
    // The type is matched by constant name through find, so a missing or unrecognised string gives
    // null instead of the exception valueOf would throw.
    OrderDetailsView(
      orderId = backStackEntry.arguments!!.getString("orderId")!!,
      modificationSuccessType = backStackEntry.arguments?.getString("modificationSuccessType")?.let { modificationSuccessType -> ModificationSuccessType.values().find { it.name == modificationSuccessType } }
    )

  }
}
