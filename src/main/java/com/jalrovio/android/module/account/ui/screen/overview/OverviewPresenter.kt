/*
 * Drives the overview screen: reduce builds the next OverviewState from each action, and process
 * runs that action's side effects. SignOut leaves the state unchanged and calls
 * repository.logout(), while DismissError clears the error and has no side effect.
 */
package com.jalrovio.android.module.account.ui.screen.overview

import com.jalrovio.android.module.account.data.AccountRepository
import com.jalrovio.android.module.common.mvi.Presenter

class OverviewPresenter(
    val repository: AccountRepository
) : Presenter<OverviewState, OverviewAction>() {

    override fun startingState(): OverviewState {
        return OverviewState()
    }

    override fun reduce(lastState: OverviewState, action: OverviewAction): OverviewState {
        return when (action) {

            is OverviewAction.SignOut -> {
                // State is left as is; the sign-out work happens in process.
                lastState
            }

            is OverviewAction.DismissError -> {
                lastState.copy(error = null)
            }
        }
    }

    override fun process(action: OverviewAction) {
        when (action) {

            is OverviewAction.SignOut -> {
                // Logout runs through the repository; this presenter keeps no record of it in its
                // state.
                repository.logout()
            }

            is OverviewAction.DismissError -> {
            }
        }
    }
}
