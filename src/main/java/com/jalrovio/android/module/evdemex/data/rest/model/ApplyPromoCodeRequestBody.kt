package com.jalrovio.android.module.evdemex.data.rest.model

/**
 * Request body carrying the user id and the promo code.
 */
data class ApplyPromoCodeRequestBody(val realmUserId: String, val code: String)
