/*
 * Models an account record whose fields default to empty text or false, and whose agreements
 * default to null.
 */
package com.jalrovio.android.module.account.data.rest.model

data class TsxAccount(
    val id: String = "",
    val email: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val dateOfBirth: String = "",
    val marketingOptIn: Boolean = false,
    val acceptedAgreements: List<AcknowledgedAgreement>? = null
)
