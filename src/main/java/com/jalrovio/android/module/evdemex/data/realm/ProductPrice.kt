package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.EmbeddedRealmObject

/**
 * Price entry stored as an embedded Realm object.
 *
 * - [amountCents]: monetary value in cents.
 * - [type]: kind of price.
 */
class ProductPrice : EmbeddedRealmObject {
    /**
     * Integer cents avoid floating-point rounding; defaults give Realm a no-argument constructor.
     */
    var amountCents: Long = 0L
    var type: String = ""
}
