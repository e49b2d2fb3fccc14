/*
 * Account profile data that fulfils the common Account interface through its overridden id, email
 * and name properties.
 */
package com.jalrovio.android.module.account.data.model

import kotlin.collections.emptyList
import org.threeten.bp.OffsetDateTime

/**
 * Every property has a default, so Account() builds an empty profile.
 */
data class Account(
    override val id: String = "",
    override val emailAddress: String = "",
    override val firstName: String? = null,
    override val lastName: String? = null,
    val dateOfBirth: OffsetDateTime? = null,
    val emailSubscription: Boolean? = null,
    val acknowledgedLegalAgreements: List<LegalAgreement> = emptyList(),
) : com.jalrovio.android.module.common.Account
