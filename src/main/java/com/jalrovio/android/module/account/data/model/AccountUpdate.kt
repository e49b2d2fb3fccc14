/*
 * A subset of Account's editable profile fields, each nullable and defaulting to null.
 */
package com.jalrovio.android.module.account.data.model

import org.threeten.bp.OffsetDateTime

data class AccountUpdate(
    val firstName: String? = null,
    val lastName: String? = null,
    val dateOfBirth: OffsetDateTime? = null,
    val emailSubscription: Boolean? = null,
)
