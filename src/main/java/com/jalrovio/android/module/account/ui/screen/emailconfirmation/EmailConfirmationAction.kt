/*
 * Actions for the email confirmation screen: resending a link, that request's outcome, and
 * clearing a shown error.
 */
package com.jalrovio.android.module.account.ui.screen.emailconfirmation

import com.jalrovio.android.module.common.mvi.Action

sealed class EmailConfirmationAction : Action {
	object ResetError: EmailConfirmationAction()
	data class ResendLink(val emailAddress: String) : EmailConfirmationAction()
	/**
	 * A null error marks success.
	 */
	data class PasswordlessRequested(val error: Throwable? = null) : EmailConfirmationAction()
}
