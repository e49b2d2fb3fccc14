/*
 * Exposes Order.subtotalCents, a primitive long as the J descriptor marks, through a mutable
 * property reference.
 */
package com.jalrovio.android.module.evdemex.data.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

class OrderSubtotalCentsProperty :
  MutablePropertyReference1Impl(
    Order::class.java,
    "subtotalCents",
    "getSubtotalCents()J",
    0
  ) {

  override fun get(receiver: Any?): Any? {
    return (receiver as Order).subtotalCents
  }

  /**
   * Any Number is accepted and narrowed with toLong: Int 250 becomes 250L, and Double 9.7 becomes
   * 9.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as Order).subtotalCents = (value as Number).toLong()
  }

  companion object {
    val instance = OrderSubtotalCentsProperty()
  }
}
