/*
 * Declares the synced order as a Realm object. Money amounts are whole cents, timestamps are
 * RealmInstant values, and line items, payment details and promotion are nested objects.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.ObjectId
import io.realm.kotlin.types.RealmInstant
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

/**
 * A commerce order as synced; its fields are the ones the Order*Property accessors name.
 */
class Order : RealmObject {
    @PrimaryKey
    var _id: ObjectId = ObjectId.create()
    var createdAt: RealmInstant = RealmInstant.MIN
    var discountCents: Long? = null
    var email: String? = null
    var feesCents: Long? = null
    /**
     * OrderInventoryFlatMap reads only the first item's metadata to find an order's schedule
     * inventory id.
     */
    var items: RealmList<OrderItem> = realmListOf()
    var paymentDetails: PaymentDetails? = null
    var promotion: OrderPromotion? = null
    var realmUserId: String? = null
    var revision: Long? = null
    var schemaVersion: String? = null
    var status: String? = null
    var submittedAt: RealmInstant? = null
    /**
     * subtotalCents and totalCents default to 0 and can't be null, unlike the other cent amounts,
     * which stay null when unset.
     */
    var subtotalCents: Long = 0L
    var taxCents: Long? = null
    var totalCents: Long = 0L
    var updatedAt: RealmInstant? = null
}
