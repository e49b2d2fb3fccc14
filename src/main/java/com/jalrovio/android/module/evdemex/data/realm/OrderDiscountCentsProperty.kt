/*
 * Exposes the nullable Order.discountCents as a mutable property reference, where get reads the
 * field and set stores whatever Long or null it is given.
 */
package com.jalrovio.android.module.evdemex.data.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

class OrderDiscountCentsProperty :
  MutablePropertyReference1Impl(
    Order::class.java,
    "discountCents",
    "getDiscountCents()Ljava/lang/Long;",
    0
  ) {

  override fun get(receiver: Any?): Any? {
    return (receiver as Order).discountCents
  }

  /**
   * An Int such as 500 fails the Long? cast, so callers must pass a Long.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as Order).discountCents = value as Long?
  }

  companion object {
    val instance = OrderDiscountCentsProperty()
  }
}
