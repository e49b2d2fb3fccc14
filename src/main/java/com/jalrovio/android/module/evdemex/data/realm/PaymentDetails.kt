package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.EmbeddedRealmObject
import io.realm.kotlin.types.ObjectId
import io.realm.kotlin.types.RealmList

// Managed accessors, the field map and the schema companion come from the Realm compiler plugin.
class PaymentDetails : EmbeddedRealmObject {
  /**
   * Embedded objects are owned by and deleted with their parent, so this id is not a primary key.
   */
  var _id: ObjectId? = null

  var amountCapturedCents: Long? = null

  var amountCents: Long? = null

  var currency: String? = null

  /**
   * Starts empty, never null.
   */
  var paymentMethods: RealmList<PaymentMethod> = realmListOf()

  var paymentStatus: String? = null

  var provider: String? = null

  var providerId: String? = null

  var providerSecret: String? = null

  var refunds: RealmList<Refund> = realmListOf()
}
