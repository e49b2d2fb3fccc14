/*
 * Wraps one optional agreement id, which defaults to null when unset.
 */
package com.jalrovio.android.module.account.data.rest.model

data class AcknowledgedAgreement(
    val id: String? = null
)
