/*
 * Runs a profile-setup form. reduce folds each action into new state and then recomputes whether
 * the submit button is enabled. process handles CompleteProfile by sending the entered names to
 * the repository and turning the result into an UpdateComplete action.
 */
package com.jalrovio.android.module.account.ui.screen.profile

import com.jalrovio.android.module.account.AccountModule
import com.jalrovio.android.module.account.data.AccountRepository
import com.jalrovio.android.module.account.data.model.AccountUpdate
import com.jalrovio.android.module.common.mvi.Presenter
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.navigation.RequiredUserAttribute
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

class ProfileSetupPresenter(
    val repository: AccountRepository,
    val navigator: Navigator,
    val delegate: AccountModule.Delegate,
) : Presenter<ProfileSetupState, ProfileSetupAction>() {
    lateinit var userAttributes: List<RequiredUserAttribute>

    override fun startingState() = ProfileSetupState()

    override fun reduce(lastState: ProfileSetupState, action: ProfileSetupAction): ProfileSetupState {
        // On UpdateComplete, loading stays true after success and drops to false on error, which
        // lets the user retry.
        val partialState = when (action) {
            is ProfileSetupAction.Load -> lastState.copy(
                email = action.account.emailAddress,
                firstName = action.account.firstName ?: "",
                lastName = action.account.lastName ?: "",
            )
            is ProfileSetupAction.FirstNameChanged -> lastState.copy(firstName = action.firstName)
            is ProfileSetupAction.LastNameChanged -> lastState.copy(lastName = action.lastName)
            // Setting loading keeps ctaEnabled false while the update runs, which blocks a second
            // submit.
            ProfileSetupAction.CompleteProfile -> lastState.copy(loading = true)
            is ProfileSetupAction.UpdateComplete -> lastState.copy(
                loading = action.error == null,
                error = action.error,
            )
        }

        // For example, loading false, email "a@b", first name "Ann" and last name " " gives false,
        // because a blank name disables the button.
        return partialState.copy(
            ctaEnabled = !partialState.loading &&
                partialState.email.isNotBlank() &&
                partialState.firstName.isNotBlank() &&
                partialState.lastName.isNotBlank(),
        )
    }

    override fun process(action: ProfileSetupAction) {
        when (action) {
            is ProfileSetupAction.CompleteProfile -> {
                // CompleteProfile changes only loading in reduce, so these names match what the
                // user entered.
                val accountUpdate = AccountUpdate(
                    firstName = lastState.firstName,
                    lastName = lastState.lastName,
                )
                collect(
                    repository.updateAccount(accountUpdate)
                        .map {
                            // This runs before UpdateComplete(null). If it throws, the catch below
                            // turns that into an error action.
                            delegate.profileComplete()
                            ProfileSetupAction.UpdateComplete(null)
                        }
                        .catch { e -> emit(ProfileSetupAction.UpdateComplete(e)) }
                )
            }
            else -> Unit
        }
    }
}
