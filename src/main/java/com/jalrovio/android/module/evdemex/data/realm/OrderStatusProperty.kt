/*
 * Exposes Order.status as a nullable String through a mutable property reference, shared through a
 * companion instance created once when the companion initialises.
 */
package com.jalrovio.android.module.evdemex.data.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

class OrderStatusProperty :
  MutablePropertyReference1Impl(
    Order::class.java,
    "status",
    "getStatus()Ljava/lang/String;",
    0
  ) {

  override fun get(receiver: Any?): Any? {
    return (receiver as Order).status
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as Order).status = value as String?
  }

  companion object {
    val instance = OrderStatusProperty()
  }
}
