package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.jalrovio.android.module.common.Account

/** Effect that sets the loading state to false when an account is present */
internal suspend fun accountLoadedEffect(
    accountState: State<Account?>,
    loadingState: MutableState<Boolean>
) {
    // A null account leaves loading untouched. This never sets loading back to true.
    if (accountState.value != null) {
        loadingState.value = false
    }
}
