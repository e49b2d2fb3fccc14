package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.EmbeddedRealmObject
import io.realm.kotlin.types.RealmInstant

/**
 * Refund information, stored as an embedded object.
 */
class Refund : EmbeddedRealmObject {
    /**
     * Amount refunded, in cents
     */
    var amountCents: Int? = null
    
    /**
     * Timestamp when refund was created
     */
    var createdAt: RealmInstant? = null
    
    /**
     * Refund status reported by the payment provider
     */
    var providerStatus: String? = null
}
