/*
 * Immutable state for the email confirmation screen; the defaults give an idle screen with no
 * error.
 */
package com.jalrovio.android.module.account.ui.screen.emailconfirmation

import com.jalrovio.android.module.common.mvi.State

data class EmailConfirmationState(
    val loading: Boolean = false,
    val resent: Boolean = false,
    val error: Throwable? = null
) : State
