/*
 * Decodes the account and the required user attributes from JSON route arguments with Gson, then
 * shows the profile setup screen with them.
 */
package com.jalrovio.android.module.account.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.google.gson.Gson
import com.jalrovio.android.module.account.data.model.Account
import com.jalrovio.android.module.account.ui.screen.profile.ProfileSetupScreenView
import com.jalrovio.android.module.common.ui.navigation.RequiredUserAttribute

@Composable
fun ProfileSetupScreenComposable(entry: NavBackStackEntry) {
    // Both route arguments arrive as JSON strings
    val account: Account = Gson().fromJson(entry.arguments!!.getString("account")!!, AccountTypeToken().type)
    // Gson decodes into the Type supplied by the token object; a missing argument fails the
    // non-null assertion and throws.
    val userAttributes: List<RequiredUserAttribute> = Gson().fromJson(entry.arguments!!.getString("userAttributes")!!, RequiredUserAttributeListTypeToken().type)
    ProfileSetupScreenView(account = account, userAttributes = userAttributes)
}
