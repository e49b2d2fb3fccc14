/*
 * Exposes the nullable Order.realmUserId as a mutable property reference; get and set cast the
 * receiver to Order, so any other receiver type throws ClassCastException.
 */
package com.jalrovio.android.module.evdemex.data.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

class OrderRealmUserIdProperty :
  MutablePropertyReference1Impl(
    Order::class.java,
    "realmUserId",
    "getRealmUserId()Ljava/lang/String;",
    0
  ) {

  override fun get(receiver: Any?): Any? {
    return (receiver as Order).realmUserId
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as Order).realmUserId = value as String?
  }

  companion object {
    val instance = OrderRealmUserIdProperty()
  }
}
