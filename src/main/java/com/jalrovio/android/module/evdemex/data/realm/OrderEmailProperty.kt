/*
 * Exposes Order.email as a mutable property reference whose set accepts null, because the value is
 * cast to String?, while the receiver must be an Order.
 */
package com.jalrovio.android.module.evdemex.data.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

class OrderEmailProperty :
  MutablePropertyReference1Impl(
    Order::class.java,
    "email",
    "getEmail()Ljava/lang/String;",
    0
  ) {

  override fun get(receiver: Any?): Any? {
    return (receiver as Order).email
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as Order).email = value as String?
  }

  companion object {
    val instance = OrderEmailProperty()
  }
}
