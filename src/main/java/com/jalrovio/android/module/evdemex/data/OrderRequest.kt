package com.jalrovio.android.module.evdemex.data

/**
 * What an update of a remote order sends besides its time slot.
 */
data class OrderRequest(
    val timeSlotId: String,
    val userGeneratedContentId: String?,
    val emailSubscription: Boolean?,
    val emailAddress: String?,
    val legalAgreementId: String?,
)
