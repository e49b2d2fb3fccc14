/*
 * Describes a payment method, either a card or a promo code, with optional card brand and last
 * four digits.
 */
package com.jalrovio.android.module.evdemex.data

data class PaymentType(val type: Type, val cardBrand: String?, val last4CreditCardDigits: String?) {
    enum class Type { CARD, PROMO_CODE }
}
