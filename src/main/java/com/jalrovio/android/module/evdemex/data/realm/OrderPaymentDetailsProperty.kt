/*
 * Exposes the nullable Order.paymentDetails as a mutable property reference; get returns the
 * PaymentDetails object or null, and set casts to PaymentDetails? so null removes it.
 */
package com.jalrovio.android.module.evdemex.data.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

class OrderPaymentDetailsProperty :
  MutablePropertyReference1Impl(
    Order::class.java,
    "paymentDetails",
    "getPaymentDetails()Lcom/jalrovio/android/module/evdemex/data/realm/PaymentDetails;",
    0
  ) {

  override fun get(receiver: Any?): Any? {
    return (receiver as Order).paymentDetails
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as Order).paymentDetails = value as PaymentDetails?
  }

  companion object {
    val instance = OrderPaymentDetailsProperty()
  }
}
