/*
 * Exposes Order.items as a mutable property reference; set replaces the whole RealmList, and
 * generic erasure means the OrderItem element type is not checked at runtime.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.RealmList
import kotlin.jvm.internal.MutablePropertyReference1Impl

class OrderItemsProperty :
  MutablePropertyReference1Impl(
    Order::class.java,
    "items",
    "getItems()Lio/realm/kotlin/types/RealmList;",
    0
  ) {

  override fun get(receiver: Any?): Any? {
    return (receiver as Order).items
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as Order).items = value as RealmList<OrderItem>
  }

  companion object {
    val instance = OrderItemsProperty()
  }
}
