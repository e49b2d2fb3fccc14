package com.jalrovio.android.module.account.ui.navigation

import com.google.gson.reflect.TypeToken
import com.jalrovio.android.module.account.data.model.Account

// Gson type token for reading an Account from navigation arguments
class AccountTypeToken : TypeToken<Account>()
