/*
 * Holds the whole checkout screen as one immutable MVI State value: loading flags, the order,
 * price totals, air-time slots, email and policy input, upload and conversion progress, Stripe
 * payment sheet data, promo code and legal agreement. A change means a new instance, such as one
 * made by copy.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.stripe.android.paymentsheet.PaymentSheet
import com.jalrovio.android.module.common.Account
import com.jalrovio.android.module.common.data.LegalAgreement
import com.jalrovio.android.module.common.mvi.State
import com.jalrovio.android.module.evdemex.DEFAULT_BLOCK_DURATION_MIN
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.TimeSlot

/**
 * Every field has a default, so CheckoutState() is a valid start: no order, zero prices, empty
 * slot lists, while airTimesAvailable, ctaEnabled and showUploadProgressDialog start true.
 * Generated equals compares Throwable fields by identity, so two equal-looking errors differ.
 */
data class CheckoutState(
    val loading: Boolean = false,
    val orderUpdateLoading: Boolean = false,

    val activeOrder: Order? = null,
    val modifyingOrder: Boolean = false,

    val priceSubtotal: Int = 0,
    val priceTaxesAndFees: Int = 0,
    val priceTotal: Int = 0,

    val selectedAirTime: TimeSlot? = null,
    val airTimesShortList: List<TimeSlot> = emptyList(),
    val airTimesAll: List<TimeSlot> = emptyList(),
    val bundleAirTimesAll: List<TimeSlot> = emptyList(),
    val airTimesAvailable: Boolean = true,
    val emailAddress: String? = null,
    val invalidEmailAddress: Boolean = false,
    val policyChecked: Boolean = false,
    val policyNotAccepted: Boolean = false,
    val account: Account? = null,
    val ctaEnabled: Boolean = true,
    val orderComplete: Boolean = false,
    val error: Throwable? = null,

    val uploadProgress: Float? = null,
    val uploadComplete: Boolean = false,
    val showUploadProgressDialog: Boolean = true,
    val uploadError: Throwable? = null,

    val conversionError: Throwable? = null,
    val showConversionError: Boolean = false,

    val paymentClientSecret: String? = null,
    val paymentSheetConfiguration: PaymentSheet.Configuration? = null,
    val showPaymentSheet: Boolean = false,
    val selectedAirTimeBecameUnavailable: Boolean = false,

    val promoCode: String? = null,
    val previousPromoCode: String? = null,
    val discount: Int? = null,
    val emailSubscription: Boolean = false,
    val lastSentEmailSubscriptionState: Boolean? = null,
    val newPaymentClientSecretNecessary: Boolean = false,

    val legalAgreement: LegalAgreement? = null,

    val blockDuration: Int = DEFAULT_BLOCK_DURATION_MIN
) : State
