/*
 * Reads two boolean flags from the route arguments and passes them to the overview screen.
 */
package com.jalrovio.android.module.account.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.jalrovio.android.module.account.ui.screen.overview.OverviewScreenView

@Composable
fun OverviewScreenComposable(entry: NavBackStackEntry) {
    // A missing arguments bundle yields false, and so does a missing key, since getBoolean
    // defaults to false.
    val accountDeletionSuccess = entry.arguments?.getBoolean("accountDeletionSuccess") ?: false
    val showAlreadySignedInError = entry.arguments?.getBoolean("showAlreadySignedInError") ?: false
    OverviewScreenView(deleteAccountSuccess = accountDeletionSuccess, alreadySignedIn = showAlreadySignedInError)
}
