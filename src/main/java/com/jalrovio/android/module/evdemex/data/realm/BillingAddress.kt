/*
 * Stores a billing address as a Realm embedded object, which exists only inside its parent object.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.EmbeddedRealmObject

open class BillingAddress : EmbeddedRealmObject {
    /**
     * Every field is nullable and starts as null, so any part may be missing.
     */
    var line1: String? = null
    var line2: String? = null
    var state: String? = null
    var countryCode: String? = null
    var zipCode: String? = null
}
