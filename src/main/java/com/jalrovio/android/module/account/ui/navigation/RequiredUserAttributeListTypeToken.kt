package com.jalrovio.android.module.account.ui.navigation

import com.google.gson.reflect.TypeToken
import com.jalrovio.android.module.common.ui.navigation.RequiredUserAttribute

// Gson type token for reading a list of RequiredUserAttribute from navigation arguments
class RequiredUserAttributeListTypeToken : TypeToken<List<RequiredUserAttribute>>()
