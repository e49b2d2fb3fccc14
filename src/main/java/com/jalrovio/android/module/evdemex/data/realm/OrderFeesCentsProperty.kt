/*
 * Exposes the nullable Order.feesCents as a mutable property reference; the Ljava/lang/Long;
 * descriptor marks a boxed Long getter, and set accepts only a Long or null.
 */
package com.jalrovio.android.module.evdemex.data.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

class OrderFeesCentsProperty :
  MutablePropertyReference1Impl(
    Order::class.java,
    "feesCents",
    "getFeesCents()Ljava/lang/Long;",
    0
  ) {

  override fun get(receiver: Any?): Any? {
    return (receiver as Order).feesCents
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as Order).feesCents = value as Long?
  }

  companion object {
    val instance = OrderFeesCentsProperty()
  }
}
