/*
 * Exposes the nullable Order.schemaVersion as a mutable property reference; set casts to String?,
 * so null is stored as null and non-String values fail the cast.
 */
package com.jalrovio.android.module.evdemex.data.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

class OrderSchemaVersionProperty :
  MutablePropertyReference1Impl(
    Order::class.java,
    "schemaVersion",
    "getSchemaVersion()Ljava/lang/String;",
    0
  ) {

  override fun get(receiver: Any?): Any? {
    return (receiver as Order).schemaVersion
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as Order).schemaVersion = value as String?
  }

  companion object {
    val instance = OrderSchemaVersionProperty()
  }
}
