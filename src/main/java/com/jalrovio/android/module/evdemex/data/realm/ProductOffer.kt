package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

/**
 * An offer banner of a product; type names a ProductOffer.Type.
 */
class ProductOffer : RealmObject {
    @PrimaryKey
    var offerId: String = ""
    var type: String? = null
    var headlineImageUrl: String? = null
    var headlineText: String? = null
    var backgroundImageUrl: String? = null
    var tooltip: String? = null
}
