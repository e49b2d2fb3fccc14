/*
 * Shows the email confirmation screen for the address passed as a route argument.
 */
package com.jalrovio.android.module.account.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.jalrovio.android.module.account.ui.screen.emailconfirmation.EmailConfirmationScreenView

@Composable
fun EmailConfirmationScreenComposable(entry: NavBackStackEntry) {
    // Both non-null assertions throw if the arguments bundle or the emailAddress key is absent.
    val emailAddress = entry.arguments!!.getString("emailAddress")!!
    EmailConfirmationScreenView(emailAddress = emailAddress)
}
