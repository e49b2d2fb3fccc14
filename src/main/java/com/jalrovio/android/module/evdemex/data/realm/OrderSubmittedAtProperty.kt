/*
 * Exposes Order.submittedAt as a mutable property reference whose set needs a non-null
 * RealmInstant.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.RealmInstant
import kotlin.jvm.internal.MutablePropertyReference1Impl

class OrderSubmittedAtProperty :
  MutablePropertyReference1Impl(
    Order::class.java,
    "submittedAt",
    "getSubmittedAt()Lio/realm/kotlin/types/RealmInstant;",
    0
  ) {

  override fun get(receiver: Any?): Any? {
    return (receiver as Order).submittedAt
  }

  /**
   * Unlike the nullable String and Long fields, passing null here fails the cast rather than
   * clearing the timestamp.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as Order).submittedAt = value as RealmInstant
  }

  companion object {
    val instance = OrderSubmittedAtProperty()
  }
}
