/*
 * Holds a saved payment card's billing info, brand, expiry and last four digits as embedded Realm
 * data.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.EmbeddedRealmObject

class PaymentMethod : EmbeddedRealmObject { // RealmObjectInternal interface implemented by default
    var billingInfo: BillingInfo? = null
    var brand: String? = null
    /**
     * Nullable, so an unset expiry month is stored as null rather than zero.
     */
    var expMonth: Long? = null
    var expYear: Long? = null
    var last4Digits: String? = null
    var type: String? = null
}
