/*
 * Embedded Realm object, stored inside its parent rather than on its own, holding one optional
 * billing address.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.EmbeddedRealmObject

public open class BillingInfo : EmbeddedRealmObject {
  public var billingAddress: BillingAddress? = null
}
