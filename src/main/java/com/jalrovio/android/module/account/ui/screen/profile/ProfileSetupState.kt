/*
 * Immutable snapshot of the profile form; the defaults give empty fields, a disabled button, no
 * loading and no error.
 */
package com.jalrovio.android.module.account.ui.screen.profile

import com.jalrovio.android.module.common.mvi.State

data class ProfileSetupState(
    val email: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val ctaEnabled: Boolean = false,
    val loading: Boolean = false,
    val error: Throwable? = null,
) : State
