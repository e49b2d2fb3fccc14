/*
 * Renders the live-stream screen for a required eventId and an optional navigation target, both
 * read from the back-stack entry's arguments.
 */
package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.jalrovio.android.module.evdemex.ui.screen.livestream.LiveStreamView
import com.jalrovio.android.module.evdemex.ui.screen.livestream.LiveStreamView.NavigationTarget

public class LiveStreamRoute(
  private val backStackEntry: NavBackStackEntry,
) {
  @Composable
  public operator fun invoke() {
    // find compares constant names and returns null on no match, so an absent or unknown target
    // reaches the view as null without throwing.
    LiveStreamView(
      eventId = backStackEntry.arguments!!.getString("eventId")!!,
      target = backStackEntry.arguments?.getString("navigationTarget")?.let { navigationTarget -> NavigationTarget.values().find { it.name == navigationTarget } }
    )

  }
}
