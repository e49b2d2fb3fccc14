/*
 * Exposes OrderPromotion.name, not an Order field, as a mutable property reference; the receiver
 * must be an OrderPromotion, and set rejects null because name is non-null.
 */
package com.jalrovio.android.module.evdemex.data.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

class OrderPromotionNameProperty :
  MutablePropertyReference1Impl(
    OrderPromotion::class.java,
    "name",
    "getName()Ljava/lang/String;",
    0
  ) {

  override fun get(receiver: Any?): Any? {
    return (receiver as OrderPromotion).name
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as OrderPromotion).name = value as String
  }

  companion object {
    val instance = OrderPromotionNameProperty()
  }
}
