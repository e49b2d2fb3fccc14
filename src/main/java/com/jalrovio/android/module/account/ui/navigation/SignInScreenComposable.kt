/*
 * Shows the sign-in screen, prefilling the email from the optional emailAddress argument, which is
 * null when absent.
 */
package com.jalrovio.android.module.account.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.jalrovio.android.module.account.ui.screen.signin.SignInScreenView

@Composable
fun SignInScreenComposable(entry: NavBackStackEntry) {
    SignInScreenView(prefilledEmail = entry.arguments?.getString("emailAddress"))
}
