/*
 * Exposes Order._id as a mutable property reference with the same name, getter descriptor and
 * casts as OrderIdProperty, so both read and write the same field.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.ObjectId
import kotlin.jvm.internal.MutablePropertyReference1Impl

class OrderIdKeyProperty :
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
    val instance = OrderIdKeyProperty()
  }
}
