/*
 * Drives the email confirmation screen by turning actions into EmailConfirmationState and running
 * the passwordless email request. A ResendLink starts loading in reduce, while process calls the
 * repository; the result is passed to collect as a PasswordlessRequested action, which ends
 * loading.
 */
package com.jalrovio.android.module.account.ui.screen.emailconfirmation

import com.jalrovio.android.module.account.data.AccountRepository
import com.jalrovio.android.module.common.mvi.Presenter

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

class EmailConfirmationPresenter(
	val repository: AccountRepository
) : Presenter<EmailConfirmationState, EmailConfirmationAction>() {
	override fun startingState(): EmailConfirmationState =
		EmailConfirmationState()

	/**
	 * The resent flag is true only when the outcome has no error; for example, a failure with an
	 * IOException leaves loading false, resent false and the error set.
	 */
	override fun reduce(
		lastState: EmailConfirmationState,
		action: EmailConfirmationAction
	): EmailConfirmationState =
		when (action) {
			is EmailConfirmationAction.ResendLink ->
				lastState.copy(
					loading = true,
					resent = false,
					error = null
				)
			is EmailConfirmationAction.PasswordlessRequested ->
				lastState.copy(
					loading = false,
					resent = action.error == null,
					error = action.error
				)
			EmailConfirmationAction.ResetError -> lastState.copy(
				loading = false,
				resent = false,
				error = null
			)
		}

	fun sendVerificationEmail(emailAddress: String) = trigger(EmailConfirmationAction.ResendLink(emailAddress))

	fun dismissError() = trigger(EmailConfirmationAction.ResetError)

	override fun process(action: EmailConfirmationAction) {
		if (action !is EmailConfirmationAction.ResendLink) return
		collect(
			repository
				.passwordlessEmailLogin(action.emailAddress.trim())
				.map {
					EmailConfirmationAction.PasswordlessRequested(
						error = null
					)
				}
				.catch {
					emit(EmailConfirmationAction.PasswordlessRequested(error = it))
				}
		)
	}
}
