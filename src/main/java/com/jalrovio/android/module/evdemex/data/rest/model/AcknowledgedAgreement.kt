package com.jalrovio.android.module.evdemex.data.rest.model

/**
 * Agreement acknowledged with an order, sent as its id.
 */
data class AcknowledgedAgreement(val id: String)
