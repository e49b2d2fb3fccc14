package com.jalrovio.android.module.evdemex.data.rest.model

/**
 * Moves the listed orders from the old user id to the new one.
 */
data class AssociateOrdersRequestBody(val oldRealmUserId: String, val newRealmUserId: String, val orderIds: List<String>)
