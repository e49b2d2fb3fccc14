/*
 * Request body carrying only the user id for removing a promo.
 */
package com.jalrovio.android.module.evdemex.data.rest.model

data class RemovePromoRequestBody(
    val realmUserId: String,
)
