/*
 * Renders the full-screen live stream for the eventId argument; the route requires both the
 * arguments bundle and eventId, because each !! throws on null.
 */
package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.jalrovio.android.module.evdemex.ui.screen.livestream.LiveStreamFullScreenView

public class LiveStreamFullScreenRoute(
  private val backStackEntry: NavBackStackEntry,
) {
  @Composable
  public operator fun invoke() {
    LiveStreamFullScreenView(
      eventId = backStackEntry.arguments!!.getString("eventId")!!
    )

  }
}
