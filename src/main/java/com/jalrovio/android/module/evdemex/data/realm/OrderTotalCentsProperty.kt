/*
 * Exposes Order.totalCents as a mutable property reference; set converts any Number with toLong,
 * so 1999 as an Int stores 1999L, and null fails the Number cast.
 */
package com.jalrovio.android.module.evdemex.data.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

class OrderTotalCentsProperty :
  MutablePropertyReference1Impl(
    Order::class.java,
    "totalCents",
    "getTotalCents()J",
    0
  ) {

  override fun get(receiver: Any?): Any? {
    return (receiver as Order).totalCents
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as Order).totalCents = (value as Number).toLong()
  }

  companion object {
    val instance = OrderTotalCentsProperty()
  }
}
