/*
 * Defines the closed set of actions for the account screen as one sealed type, so a `when` over it
 * can cover every case. The actions are field edits, update and delete requests, and their
 * results.
 */
package com.jalrovio.android.module.account.ui.screen.profile

import com.jalrovio.android.module.account.data.model.Account
import com.jalrovio.android.module.common.mvi.Action

sealed class MyAccountAction : Action {
    /**
     * The account is nullable, so a load may report that there is no account.
     */
    data class AccountLoaded(val account: Account?) : MyAccountAction()
    data class FirstNameChanged(val firstName: String) : MyAccountAction()
    data class LastNameChanged(val lastName: String) : MyAccountAction()
    /**
     * Any Int values are accepted here; this type does not check the date.
     */
    data class BirthdayChanged(val year: Int, val month: Int, val day: Int) : MyAccountAction()
    data class EmailSubscriptionChanged(val checked: Boolean) : MyAccountAction()
    object UpdateProfile : MyAccountAction()
    data class UpdateComplete(val error: Throwable?) : MyAccountAction()
    object DismissToast : MyAccountAction()
    object DeleteAccount : MyAccountAction()
    data class AccountDeleted(val success: Boolean) : MyAccountAction()
}
