/*
 * Defines the closed set of Actions for profile setup, so a `when` over ProfileSetupAction can
 * cover every case without an else branch.
 */
package com.jalrovio.android.module.account.ui.screen.profile

import com.jalrovio.android.module.account.data.model.Account
import com.jalrovio.android.module.common.mvi.Action

sealed class ProfileSetupAction : Action {
    data class Load(val account: Account) : ProfileSetupAction()

    /**
     * It carries no data, so one shared object serves every use.
     */
    object CompleteProfile : ProfileSetupAction()

    data class FirstNameChanged(val firstName: String) : ProfileSetupAction()

    data class LastNameChanged(val lastName: String) : ProfileSetupAction()

    data class UpdateComplete(val error: Throwable?) : ProfileSetupAction()
}
