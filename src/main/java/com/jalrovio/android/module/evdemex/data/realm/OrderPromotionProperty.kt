/*
 * Exposes the nullable embedded Order.promotion as a mutable property reference, whose name
 * OrderPromotionNameProperty reads and writes; set casts to OrderPromotion?, so null clears it.
 */
package com.jalrovio.android.module.evdemex.data.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

class OrderPromotionProperty :
  MutablePropertyReference1Impl(
    Order::class.java,
    "promotion",
    "getPromotion()Lcom/jalrovio/android/module/evdemex/data/realm/OrderPromotion;",
    0
  ) {

  override fun get(receiver: Any?): Any? {
    return (receiver as Order).promotion
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as Order).promotion = value as OrderPromotion?
  }

  companion object {
    val instance = OrderPromotionProperty()
  }
}
