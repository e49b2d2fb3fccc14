/*
 * Immutable snapshot of the sign-in screen. The defaults give an empty email, no error and every
 * flag set to false.
 */
package com.jalrovio.android.module.account.ui.screen.signin

import com.jalrovio.android.module.common.mvi.State

data class SignInScreenState(
    val emailAddress: String = "",
    val ctaEnabled: Boolean = false,
    val loading: Boolean = false,
    val signedIn: Boolean = false,
    val signInPending: Boolean = false,
    val signInRetry: Boolean = false,
    val error: Throwable? = null
): State
