/*
 * Carries the nullable account fields sent as a request body.
 */
package com.jalrovio.android.module.account.data.rest.model

data class AccountRequestBody(
    val firstName: String?,
    val lastName: String?,
    val dateOfBirth: String?,
    val marketingOptIn: Boolean?
)
