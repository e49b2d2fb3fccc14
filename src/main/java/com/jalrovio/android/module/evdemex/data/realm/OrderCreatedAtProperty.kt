/*
 * Exposes Order.createdAt as a mutable property reference: get and set cast the receiver to Order
 * and use the field directly, through one shared companion instance.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.RealmInstant
import kotlin.jvm.internal.MutablePropertyReference1Impl

class OrderCreatedAtProperty :
  MutablePropertyReference1Impl(
    Order::class.java,
    "createdAt",
    "getCreatedAt()Lio/realm/kotlin/types/RealmInstant;",
    0
  ) {

  override fun get(receiver: Any?): Any? {
    return (receiver as Order).createdAt
  }

  /**
   * Null fails the non-null RealmInstant cast, so createdAt cannot be cleared this way.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as Order).createdAt = value as RealmInstant
  }

  companion object {
    val instance = OrderCreatedAtProperty()
  }
}
