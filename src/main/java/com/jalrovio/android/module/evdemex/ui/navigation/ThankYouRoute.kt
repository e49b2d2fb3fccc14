/*
 * Renders the thank-you screen with the emailAddress argument; a null arguments bundle or a
 * missing emailAddress throws at either !!.
 */
package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.jalrovio.android.module.evdemex.ui.screen.challenge.ThankYouScreenView

public class ThankYouRoute(
  private val backStackEntry: NavBackStackEntry,
) {
  @Composable
  public operator fun invoke() {
    ThankYouScreenView(
      emailAddress = backStackEntry.arguments!!.getString("emailAddress")!!
    )

  }
}
