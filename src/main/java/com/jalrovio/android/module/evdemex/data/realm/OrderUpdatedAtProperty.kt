/*
 * Exposes Order.updatedAt as a mutable property reference; get returns the RealmInstant, and set
 * requires a non-null RealmInstant, so null fails the cast instead of clearing it.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.RealmInstant
import kotlin.jvm.internal.MutablePropertyReference1Impl

class OrderUpdatedAtProperty :
  MutablePropertyReference1Impl(
    Order::class.java,
    "updatedAt",
    "getUpdatedAt()Lio/realm/kotlin/types/RealmInstant;",
    0
  ) {

  override fun get(receiver: Any?): Any? {
    return (receiver as Order).updatedAt
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as Order).updatedAt = value as RealmInstant
  }

  companion object {
    val instance = OrderUpdatedAtProperty()
  }
}
