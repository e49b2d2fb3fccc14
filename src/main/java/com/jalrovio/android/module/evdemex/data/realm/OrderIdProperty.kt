/*
 * Exposes Order._id as a mutable property reference; set casts to a non-null ObjectId, so null or
 * any other type makes the cast fail.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.ObjectId
import kotlin.jvm.internal.MutablePropertyReference1Impl

class OrderIdProperty :
  MutablePropertyReference1Impl(
    Order::class.java,
    "_id",
    "get_id()Lio/realm/kotlin/types/ObjectId;",
    0
  ) {

  override fun get(receiver: Any?): Any? {
    return (receiver as Order)._id
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as Order)._id = value as ObjectId
  }

  companion object {
    val instance = OrderIdProperty()
  }
}
