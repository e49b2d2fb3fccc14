/*
 * Exposes the nullable Order.revision as a mutable property reference; set accepts a Long or null,
 * while an Int such as 3 fails the Long? cast.
 */
package com.jalrovio.android.module.evdemex.data.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

class OrderRevisionProperty :
  MutablePropertyReference1Impl(
    Order::class.java,
    "revision",
    "getRevision()Ljava/lang/Long;",
    0
  ) {

  override fun get(receiver: Any?): Any? {
    return (receiver as Order).revision
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as Order).revision = value as Long?
  }

  companion object {
    val instance = OrderRevisionProperty()
  }
}
