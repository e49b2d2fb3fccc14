/*
 * Defines the closed set of events for the checkout screen's MVI flow. Data-carrying variants hold
 * results such as a loaded order, time slots or upload progress, completion variants carry a
 * nullable error, and parameterless intents are singleton objects. Because the class is sealed, a
 * `when` over it can be exhaustive, so adding a variant forces every such `when` to handle it.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.stripe.android.paymentsheet.PaymentSheet
import com.jalrovio.android.module.common.Account
import com.jalrovio.android.module.common.data.LegalAgreement
import com.jalrovio.android.module.common.mvi.Action
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.data.TimeSlotGroup

sealed class CheckoutAction : Action {
    data class AccountUpdated(val account: Account?) : CheckoutAction()
    data class ActiveOrderLoaded(val order: Order?) : CheckoutAction()
    data class RequiredLegalAgreementLoaded(val legalAgreement: LegalAgreement?) : CheckoutAction()
    data class AvailableTimeSlotsUpdated(val availableTimeSlots: List<TimeSlotGroup>) : CheckoutAction()
    data class AvailableBundleTimeSlotsUpdated(val availableBundleTimeSlots: List<TimeSlotGroup>) : CheckoutAction()
    data class UploadProgressChanged(val progress: EvdeMexRepository.UploadProgress?) : CheckoutAction()
    /**
     * Each of these carries only a nullable Throwable, so a handler can tell outcomes apart only
     * by whether error is null.
     */
    data class PaymentCancelled(val error: Throwable?) : CheckoutAction()
    data class PaymentSubmitted(val orderId: String, val orderItemId: String?) : CheckoutAction()
    data class OrderUpdateComplete(val error: Throwable?) : CheckoutAction()
    data class UpdateSubmittedOrderComplete(val error: Throwable?) : CheckoutAction()
    /**
     * Every field has a default of null or false, so PrepareOrderComplete() with no arguments is
     * valid. Nothing here ties paymentClientSecret to showPaymentSheet.
     */
    data class PrepareOrderComplete(
        val error: Throwable? = null,
        val showPaymentSheet: Boolean = false,
        val paymentClientSecret: String? = null,
        val lastSentEmailSubscription: Boolean? = null,
    ) : CheckoutAction()
    data class FallbackProductSelected(val fallbackProductId: String?) : CheckoutAction()
    /**
     * Wraps a Stripe PaymentSheet.Configuration, so the sender must build it before dispatching.
     */
    data class SubmitPayment(val paymentSheetConfiguration: PaymentSheet.Configuration) : CheckoutAction()
    data class SubmissionComplete(val error: Throwable?) : CheckoutAction()
    /**
     * Objects have no fields, so each is one shared instance compared by identity, unlike the data
     * classes above, which compare by value.
     */
    object CtaClicked : CheckoutAction()
    object DismissUploadProgressDialog : CheckoutAction()
    object RetryUpload : CheckoutAction()
    object CheckPolicy : CheckoutAction()
    data class EmailSubscriptionChanged(val checked: Boolean) : CheckoutAction()
    object PromoCodeEntry : CheckoutAction()
    data class ChangeEmailAddress(val emailAddress: String?) : CheckoutAction()
    object CheckIfOrderUpToDate : CheckoutAction()
    object DismissError : CheckoutAction()
    object DismissConversionError : CheckoutAction()
}
