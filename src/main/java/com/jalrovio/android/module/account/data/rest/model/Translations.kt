/*
 * Converts an account update into its REST request body.
 */
package com.jalrovio.android.module.account.data.rest.model

import com.jalrovio.android.module.account.data.model.AccountUpdate
import org.threeten.bp.format.DateTimeFormatter

/**
 * A date of birth becomes yyyy-MM-dd text, such as 1990-03-07, and a null date stays null.
 */
internal fun AccountUpdate.toAccountRequestBody() = AccountRequestBody(
    firstName = firstName,
    lastName = lastName,
    dateOfBirth = dateOfBirth?.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")),
    marketingOptIn = emailSubscription
)
