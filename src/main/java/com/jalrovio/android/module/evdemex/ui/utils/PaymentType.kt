/*
 * Formats a payment for display: cards show brand and masked digits, and promo codes show a
 * localized label.
 */
package com.jalrovio.android.module.evdemex.ui.utils

import android.content.Context

import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.intl.Locale

import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.PaymentType

fun PaymentType.toUserReadableString(context: Context) = when (type) {
    // For example, "visa" and "4242" give "Visa ****4242"; when both are null the result is null.
    PaymentType.Type.CARD -> "${ cardBrand?.capitalize(Locale.current)?.plus(" ") ?: ""}${last4CreditCardDigits?.let { "****$it" } ?: ""}".takeIf { it.isNotBlank() }
    PaymentType.Type.PROMO_CODE -> context.getString(R.string.evdemex_promo_code)
}
