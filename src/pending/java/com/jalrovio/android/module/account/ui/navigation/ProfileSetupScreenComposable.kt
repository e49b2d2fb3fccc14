package com.jalrovio.android.module.account.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalrovio.android.module.account.data.model.Account
import com.jalrovio.android.module.account.ui.screen.profile.ProfileSetupScreenView

/**
 * Throws if either argument is missing or its JSON does not parse.
 */
@Composable
fun ProfileSetupScreenComposable(entry: NavBackStackEntry) {
    // Both route arguments arrive as JSON strings
    val account: Account = Gson().fromJson(entry.arguments!!.getString("account")!!, object : TypeToken<Account>() {}.type)
    // TypeToken keeps the generic List<UserAttribute> type that erasure would otherwise lose.
    val userAttributes: List<UserAttribute> = Gson().fromJson(entry.arguments!!.getString("userAttributes")!!, object : TypeToken<List<UserAttribute>>() {}.type)
    ProfileSetupScreenView(account = account, userAttributes = userAttributes)
}
