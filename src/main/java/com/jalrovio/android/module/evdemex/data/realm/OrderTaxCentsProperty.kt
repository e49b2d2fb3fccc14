/*
 * Exposes the nullable Order.taxCents as a mutable property reference; unlike subtotalCents and
 * totalCents, set does no Number conversion and accepts only a Long or null.
 */
package com.jalrovio.android.module.evdemex.data.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

class OrderTaxCentsProperty :
  MutablePropertyReference1Impl(
    Order::class.java,
    "taxCents",
    "getTaxCents()Ljava/lang/Long;",
    0
  ) {

  override fun get(receiver: Any?): Any? {
    return (receiver as Order).taxCents
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as Order).taxCents = value as Long?
  }

  companion object {
    val instance = OrderTaxCentsProperty()
  }
}
