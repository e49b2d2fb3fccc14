/*
 * Renders the details screen with a navigation target read by name from the back-stack entry's
 * arguments; the name is turned into a NavigationTarget constant before the view receives it.
 */
package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.jalrovio.android.module.evdemex.ui.screen.details.DetailsScreenView
import com.jalrovio.android.module.evdemex.ui.screen.details.DetailsScreenView.NavigationTarget
import timber.log.Timber

public class DetailsScreenRoute(
  private val backStackEntry: NavBackStackEntry,
) {
  @Composable
  public operator fun invoke() {
    // Falls back to NONE when the target is missing or unknown.
    DetailsScreenView(
      target = backStackEntry.arguments?.getString("navigationTarget")?.let { runCatching {
          // valueOf throws on a name with no matching constant, and runCatching turns that into
          // null after Timber logs the exception.
          NavigationTarget.valueOf(it)
        }.onFailure { Timber.e(it) }.getOrNull()} ?: NavigationTarget.NONE
    )

  }
}
