package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.EmbeddedRealmObject

/**
 * Embedded object: the promotion applied to an order, known by its name.
 */
open class OrderPromotion : EmbeddedRealmObject {
  var name: String = ""
}
