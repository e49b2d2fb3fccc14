/*
 * Models the profile screen's state as one immutable data class implementing State; every field
 * has a default, so a no-argument instance is a blank form.
 */
package com.jalrovio.android.module.account.ui.screen.profile

import com.jalrovio.android.module.account.data.model.Account
import com.jalrovio.android.module.common.mvi.State
import org.threeten.bp.OffsetDateTime

/**
 * By default the date picker shows day 1, month 1, 1990, while dateOfBirth stays null.
 */
data class MyAccountState(
    val account: Account? = null,
    val email: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val dobPickerDay: Int = 1,
    val dobPickerMonth: Int = 1,
    val dobPickerYear: Int = 1990,
    val dateOfBirth: OffsetDateTime? = null,
    val ctaEnabled: Boolean = false,
    val loading: Boolean = false,
    val error: Throwable? = null,
    val emailSubscription: Boolean = false,
    val updateSuccessful: Boolean = false
) : State
