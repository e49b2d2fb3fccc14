package com.jalrovio.android.module.evdemex.data.rest.model

/**
 * Request body identifying the user who abandons an order.
 */
data class AbandonOrderRequestBody(val realmUserId: String)
