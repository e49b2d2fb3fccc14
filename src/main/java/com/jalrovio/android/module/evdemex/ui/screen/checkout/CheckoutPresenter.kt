/*
 * Runs the checkout screen as a state-and-action loop. source() turns repository and delegate
 * flows into actions. process() starts side effects: it assigns a default slot, prepares or
 * updates the remote order, submits with or without payment, and navigates. It reports results
 * back as further actions. reduce() folds every action into a new CheckoutState, then recomputes
 * prices. A purchase runs CtaClicked, then PrepareOrderComplete, then either a direct submission
 * or SubmitPayment and PaymentSubmitted, and ends with SubmissionComplete.
 * copyWithSinglePlayAirTimes builds the slot lists that both the reducer and the default-slot
 * logic read.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import androidx.lifecycle.viewModelScope
import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.mvi.Presenter
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.CTA_RESPONSE_TIMEOUT
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.OrderSubmissionException
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.data.TimeSlot
import com.jalrovio.android.module.evdemex.data.UpdateOrderResponse
import kotlinx.coroutines.flow.first
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.screen.checkout.CheckoutAction.*
import com.jalrovio.android.module.evdemex.ui.screen.orderdetails.OrderDetailsView
import com.jalrovio.android.module.evdemex.ui.utils.isBundleOrder
import com.jalrovio.android.module.evdemex.ui.utils.isModifiedOrder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import java.util.concurrent.CancellationException
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import kotlin.math.round

internal class CheckoutPresenter(
    internal val evdeMexRepository: EvdeMexRepository,
    private val clock: Clock,
    internal val navigator: Navigator,
    private val delegate: EvdeMexModule.Delegate
) : Presenter<CheckoutState, CheckoutAction>() {

    /**
     * Holds the coroutine launched by CheckIfOrderUpToDate. A new check cancels the previous job
     * first, so that path has at most one update in flight. It is null until the first check.
     */
    var orderUpdateJob: Job? = null

    override fun startingState(): CheckoutState {
        // Only the upload dialog flag is seeded from the repository. FallbackProductSelected
        // reuses this function to reset the whole screen.
        return CheckoutState(showUploadProgressDialog = evdeMexRepository.isUploadInProgress)
    }

    override fun source(): Flow<CheckoutAction> {
        // Each upstream emission becomes exactly one action. merge interleaves them as they
        // arrive, so no source waits for another and actions can come in any order.
        return merge(
            evdeMexRepository.activeOrder().flatMapLatest {
                // Wrapping each order in flowOf under flatMapLatest emits one ActiveOrderLoaded
                // per order, the same as a plain map.
                flowOf(ActiveOrderLoaded(it))
            },
            evdeMexRepository.availableTimeSlotsForCurrentProduct().map {
                AvailableTimeSlotsUpdated(it)
            },
            evdeMexRepository.availableBundleTimeSlotGroupsForCurrentProduct().map {
                // Bundle groups are forwarded whole; reduce flattens them and keeps only available
                // slots.
                AvailableBundleTimeSlotsUpdated(it)
            },
            evdeMexRepository.activeUploadProgress().map(::UploadProgressChanged),
            delegate.account().map(::AccountUpdated),
            evdeMexRepository.currentProduct().flatMapLatest {
                (it?.legalAgreementId?.let { id -> delegate.legalAgreement(id) } ?: flowOf(null)).map { agreement -> RequiredLegalAgreementLoaded(agreement) }
            }
        )
    }

    override fun process(action: CheckoutAction) {
        // Slot assignment is attempted both when slots arrive and when the order arrives, because
        // either may come first. assignEarliestTimeSlot does nothing once the order already has a
        // requested slot.
        when (action) {
            is AvailableTimeSlotsUpdated -> {
                // Check if we need to assign time slot after they've been fetched
                lastState.activeOrder?.assignEarliestTimeSlot(action.availableTimeSlots.flatMap { it.timeSlots })
            }

            is ActiveOrderLoaded -> {
                // A null order means there is no active order, so neither the dialog dismissal nor
                // slot assignment happens.
                action.order?.let {
                    // A remote video URI on the order is taken to mean the video is already
                    // uploaded, so the progress dialog is closed through a follow-up action.
                    if (it.videoDetails.remoteVideoUri != null) {
                        trigger(DismissUploadProgressDialog)
                    }
                    // Check if we need to assign time slot after order has been fetched
                    it.assignEarliestTimeSlot(lastState.airTimesShortList)
                }
            }

            is CtaClicked -> {
                // Without a selected air time the click sends no request; only the reducer's state
                // change applies.
                lastState.selectedAirTime?.let {
                    // While modifying, an upload in progress or a failed upload sends control to
                    // the else branch. There canSubmitOrder blocks it as long as uploadProgress is
                    // non-null.
                    if (lastState.modifyingOrder && lastState.uploadProgress == null && lastState.uploadError == null) {
                        // Compares the local order against the remote copy. For example, a new
                        // content id with the same slot id gives CONTENT_UPDATED.
                        val contentUpdated =
                            lastState.activeOrder?.userGeneratedContentId != lastState.activeOrder?.remoteOrderDetails?.userGeneratedContentId
                        val timeUpdated =
                            lastState.activeOrder?.requestedTimeSlot?.id != lastState.activeOrder?.remoteOrderDetails?.timeSlot?.id
                        // When neither field changed, successType is null and the order details
                        // screen is still opened.
                        val successType = when {
                            timeUpdated && contentUpdated -> OrderDetailsView.ModificationSuccessType.BOTH_UPDATED
                            contentUpdated -> OrderDetailsView.ModificationSuccessType.CONTENT_UPDATED
                            timeUpdated -> OrderDetailsView.ModificationSuccessType.TIME_UPDATED
                            else -> null
                        }

                        // On success it navigates to order details and then emits a null-error
                        // completion, which turns loading off. An upstream error becomes the same
                        // action carrying the throwable. The third argument builds that action
                        // from whatever throwable collect hands back together with
                        // CTA_RESPONSE_TIMEOUT.
                        collect(
                            evdeMexRepository.updateSubmittedOrder()
                                .map { orderDetails ->
                                    navigator.navigate(EvdeMexRoute.OrderDetails(orderDetails.orderId, successType))
                                    // Navigation runs inside map, before the completion action is
                                    // emitted.
                                    UpdateSubmittedOrderComplete(null)
                                }
                                .catch { emit(UpdateSubmittedOrderComplete(it)) },
                            CTA_RESPONSE_TIMEOUT,
                            { UpdateSubmittedOrderComplete(it) }
                        )
                    } else {
                        // These are the same rules reduce used to set loading for this click, so
                        // the spinner and the request agree.
                        if (lastState.canSubmitOrder()) {
                            // Records the hash code of the local video URI as text, or "0" when
                            // the order or its local URI is missing.
                            delegate.addSessionAttribute(
                                "CHECKOUT_VIDEO_URI",
                                (lastState.activeOrder?.videoDetails?.localVideoUri?.hashCode() ?: 0).toString()
                            )
                            // Kotlin's toString on a null duration yields "null", so this
                            // attribute is always written.
                            delegate.addSessionAttribute("CHECKOUT_VIDEO_DURATION", lastState.activeOrder?.videoDetails?.duration.toString())

                            // The selected slot is passed on. Whatever updateOrder emits,
                            // including errors, arrives as PrepareOrderComplete.
                            collect(updateOrder(timeSlot = it), CTA_RESPONSE_TIMEOUT, { PrepareOrderComplete(error = it) })
                        }
                    }
                }
            }

            is PrepareOrderComplete -> {
                // A successful preparation that needs no payment sheet (a zero total) is submitted
                // directly. When showPaymentSheet is true, reduce opens the sheet and the flow
                // continues with SubmitPayment.
                if (action.error == null && !action.showPaymentSheet) {
                    lastState.activeOrder?.also {
                        // Video details are cached on an IO scope that is not tied to the
                        // presenter, keyed by the order's own orderId. Nothing is cached when that
                        // id is null.
                        CoroutineScope(Dispatchers.IO).launch {
                            it.orderId?.let { orderId -> evdeMexRepository.videoDetailsCache.addVideoDetails(orderId, it.videoDetails) }
                        }
                    }

                    // Uses the remote order id. updateOrder only reports success after the
                    // repository's active order had remote details.
                    collect(
                        evdeMexRepository.submitOrderWithoutPayment(
                            lastState.activeOrder?.remoteOrderDetails?.orderId!!,
                            lastState.activeOrder?.remoteOrderDetails?.orderItem?.id
                        )
                            .take(1)
                            .map { navigator.navigate(EvdeMexRoute.OrderConfirmation); SubmissionComplete(null) }
                            .catch { emit(SubmissionComplete(it)) },
                        CTA_RESPONSE_TIMEOUT,
                        { SubmissionComplete(it) }
                    )
                }
            }

            is SubmitPayment -> {
                // Both ids are read now and carried in PaymentSubmitted. Later state changes
                // therefore don't alter which order is submitted.
                val orderId = lastState.activeOrder?.remoteOrderDetails?.orderId
                val orderItemId = lastState.activeOrder?.remoteOrderDetails?.orderItem?.id
                // Without a remote order id or a client secret no request is made; reduce still
                // stores the sheet configuration.
                if (orderId != null && lastState.paymentClientSecret != null) {
                    // A true result leads to PaymentSubmitted, a false result to PaymentCancelled
                    // with no error, and a thrown error to PaymentCancelled with that error.
                    // Unlike the other submissions, no timeout or fallback is passed here.
                    collect(
                        evdeMexRepository.submitPayment(
                            lastState.paymentClientSecret!!,
                            action.paymentSheetConfiguration
                        )
                            .map { submitted ->
                                if (submitted) PaymentSubmitted(orderId, orderItemId) else PaymentCancelled(null)
                            }
                            .catch { emit(PaymentCancelled(it)) }
                    )
                }
            }

            is PaymentSubmitted -> {
                val orderId = action.orderId
                val orderItemId = action.orderItemId

                // Same background caching as the no-payment path, done before the order is
                // submitted.
                lastState.activeOrder?.also {
                    CoroutineScope(Dispatchers.IO).launch {
                        it.orderId?.let { orderId -> evdeMexRepository.videoDetailsCache.addVideoDetails(orderId, it.videoDetails) }
                    }
                }
                // take(1) makes only the first emission navigate to confirmation and complete the
                // submission.
                collect(
                    evdeMexRepository.submitOrderWithPayment(
                        orderId,
                        orderItemId
                    )
                        .take(1)
                        .map { navigator.navigate(EvdeMexRoute.OrderConfirmation); SubmissionComplete(null) }
                        .catch { emit(SubmissionComplete(it)) },
                    CTA_RESPONSE_TIMEOUT,
                    { SubmissionComplete(it) }
                )
            }

            is UploadProgressChanged -> {
                // Only a finished upload dismisses the dialog, whether it finished with or without
                // an error. Null or partial progress does nothing here.
                action.progress?.takeIf { it.complete }?.also {
                    // The dismissal is sent through collect as a one-element flow, so it reaches
                    // reduce as its own action.
                    collect(flow { emit(DismissUploadProgressDialog) })
                }
            }

            is RetryUpload -> {
                // reduce resets progress to 0 for this action, which keeps canSubmitOrder false
                // until the next progress update.
                evdeMexRepository.uploadVideoForActiveOrder(true)
            }

            is FallbackProductSelected -> {
                // The active order is cancelled before the product id changes. The details screen
                // then opens, and reduce resets the state to startingState().
                evdeMexRepository.cancelActiveOrder()
                evdeMexRepository.currentProductId = action.fallbackProductId
                navigator.navigate(EvdeMexRoute.Details())
            }

            is CheckIfOrderUpToDate -> {
                // Each branch ends by triggering OrderUpdateComplete, which clears the
                // orderUpdateLoading flag that reduce set for this check.
                if (lastState.activeOrder?.requestedTimeSlot != null) {
                    // A remote update is only needed for a new order whose locally requested slot
                    // id differs from the slot id stored remotely.
                    if (!lastState.modifyingOrder && lastState.activeOrder?.requestedTimeSlot?.id != lastState.activeOrder?.remoteOrderDetails?.timeSlot?.id) {
                        orderUpdateJob?.cancel()

                        // viewModelScope ties the job to the view model's lifetime.
                        // Dispatchers.Main keeps lastState reads and triggers on the main thread.
                        orderUpdateJob = (viewModelScope + Dispatchers.Main).launch {
                            // Read inside the coroutine, so these values reflect the state when
                            // the job runs, not when the check was requested.
                            val orderId =
                                lastState.activeOrder?.remoteOrderDetails?.orderId

                            val airTime = lastState.activeOrder?.requestedTimeSlot

                            if (orderId != null && airTime != null) {
                                // first() waits for one PrepareOrderComplete. An error carried
                                // inside it is rethrown, so runCatching treats it exactly like a
                                // thrown exception.
                                runCatching {
                                    updateOrder(airTime).first().error?.let { throw it }
                                }.onSuccess {
                                    trigger(OrderUpdateComplete(null))
                                }.onFailure {
                                    // The wrapped error reaches reduce, which only clears the
                                    // loading flag for this action.
                                    trigger(OrderUpdateComplete(UpdateOrderException(it)))
                                }
                            } else {
                                trigger(OrderUpdateComplete(null))
                            }
                        }
                    } else {
                        trigger(OrderUpdateComplete(null))
                    }
                } else {
                    trigger(OrderUpdateComplete(null))
                }
            }

            is AvailableBundleTimeSlotsUpdated,
            is DismissUploadProgressDialog,
            is SubmissionComplete,
            is PaymentCancelled,
            is ChangeEmailAddress,
            is AccountUpdated,
            is PromoCodeEntry,
            is CheckPolicy,
            is EmailSubscriptionChanged,
            is DismissError,
            is DismissConversionError,
            is RequiredLegalAgreementLoaded,
            is UpdateSubmittedOrderComplete,
            is OrderUpdateComplete -> Unit
        }
    }

    /**
     * A pure function of the previous state and the action. After the per-action branch, a shared
     * copy at the end recomputes prices and the bundle unavailability rule.
     */
    override fun reduce(lastState: CheckoutState, action: CheckoutAction): CheckoutState = when (action) {
        is ActiveOrderLoaded -> {
            // A null order counts as not modified.
            val orderModified = action.order?.isModifiedOrder ?: false

            // previousPromoCode keeps the promo code from before this order replaced it.
            lastState.copy(
                activeOrder = action.order,
                modifyingOrder = orderModified,
                ctaEnabled = if (orderModified) {
                    // For a modified order the CTA is enabled only when the local slot or content
                    // differs from the remote order. A new order keeps the previous flag.
                    hasOrderChanged(action.order)
                } else {
                    lastState.ctaEnabled
                },
                selectedAirTime = action.order?.requestedTimeSlot,
                selectedAirTimeBecameUnavailable =
                action.order?.requestedTimeSlot != null &&
                        !(action.order.requestedTimeSlot.type == TimeSlot.ProductSkuType.SINGLE_PLAY &&
                                lastState.airTimesAll.filter { it.available }
                                    .map { it.id }.contains(action.order.requestedTimeSlot.id)) &&
                        !(action.order.requestedTimeSlot.type == TimeSlot.ProductSkuType.BUNDLE &&
                                lastState.bundleAirTimesAll.filter { it.available }
                                    .map { it.id }.contains(action.order.requestedTimeSlot.id)),
                paymentClientSecret = action.order?.remoteOrderDetails?.paymentClientSecret,
                promoCode = action.order?.remoteOrderDetails?.promoCode,
                previousPromoCode = lastState.promoCode,
                discount = action.order?.remoteOrderDetails?.discount
            ).let {
                // The slot lists are rebuilt with the newly selected slot and modifying flag. When
                // modifying, this narrows the lists to that slot's SKU.
                it.copyWithSinglePlayAirTimes(clock, lastState.airTimesAll, it.selectedAirTime, it.modifyingOrder)
            }
        }

        is AvailableTimeSlotsUpdated -> {
            // Slots from every group are flattened into one list before filtering and sorting.
            lastState.copyWithSinglePlayAirTimes(
                clock,
                action.availableTimeSlots.flatMap { it.timeSlots },
                lastState.selectedAirTime,
                lastState.modifyingOrder
            )
        }

        is AvailableBundleTimeSlotsUpdated -> {
            lastState.copy(
                bundleAirTimesAll = action.availableBundleTimeSlots
                    .flatMap { it.timeSlots }
                    .filter { it.available }
            ).let { state ->
                if (state.selectedAirTime?.type == TimeSlot.ProductSkuType.BUNDLE) {
                    // Example: the selected bundle slot has id 4 and the available bundle ids are
                    // [2,3]. stillAvailable is then false, so the CTA is disabled and the slot is
                    // flagged unavailable.
                    val stillAvailable = state.bundleAirTimesAll.map { slot -> slot.id }
                        .contains(state.selectedAirTime.id)
                    state.copy(
                        ctaEnabled = stillAvailable,
                        selectedAirTimeBecameUnavailable = !stillAvailable
                    )
                } else {
                    state
                }
            }
        }

        is CtaClicked -> {
            // When modifying, a running upload shows the progress dialog instead of the spinner;
            // otherwise the spinner shows.
            if (lastState.modifyingOrder) {
                lastState.copy(
                    loading = lastState.uploadProgress == null,
                    showUploadProgressDialog = lastState.uploadProgress != null
                )
            } else {
                val emailValid = lastState.account != null || lastState.emailAddress?.matches(
                    ".+@.+\\..+".toRegex()
                ) ?: false

                val addressError =
                    !emailValid

                val policyError =
                    !lastState.policyChecked

                val isSubmittable = lastState.canSubmitOrder()

                // The spinner only starts when the order can be submitted. The upload dialog
                // appears only when an upload is running and the email is valid.
                lastState.copy(
                    loading = isSubmittable,
                    invalidEmailAddress = addressError,
                    policyNotAccepted = policyError,
                    showUploadProgressDialog = lastState.uploadProgress != null && emailValid
                )
            }
        }

        is PrepareOrderComplete -> {
            // On success loading stays true, because either a direct submission or the payment
            // sheet follows.
            val purchaseSuccess = action.error == null

            val processSuccess = action.error == null && action.showPaymentSheet

            // A cancellation is not shown to the user as an error.
            val actualError = action.error.takeUnless { it is CancellationException }

            // A null secret or subscription in the action keeps the previous value.
            // newPaymentClientSecretNecessary survives only when this preparation failed.
            lastState.copy(
                loading = purchaseSuccess,
                error = actualError,
                paymentClientSecret = action.paymentClientSecret
                    ?: lastState.paymentClientSecret,
                showPaymentSheet = processSuccess,
                lastSentEmailSubscriptionState = action.lastSentEmailSubscription
                    ?: lastState.lastSentEmailSubscriptionState,
                newPaymentClientSecretNecessary = lastState.newPaymentClientSecretNecessary && action.error != null
            )
        }

        is UploadProgressChanged -> {
            // Partial progress keeps its fraction. A clean finish sets null, which means no upload
            // is running. A finish with an error keeps the previous value, and a null progress
            // sets null.
            val uploading = action.progress?.let {
                if (it.complete) {
                    if (it.error == null) null else lastState.uploadProgress
                } else {
                    it.progress
                }
            }

            val complete = action.progress?.let { it.complete && it.error == null } ?: false

            // The CTA is disabled while the progress carries an error. Every progress update also
            // clears any conversion error.
            lastState.copy(
                ctaEnabled = action.progress?.error == null,
                uploadProgress = uploading,
                uploadComplete = complete,
                uploadError = action.progress?.error,
                conversionError = null,
                showConversionError = false
            )
        }

        is DismissUploadProgressDialog -> {
            lastState.copy(
                showUploadProgressDialog = false
            )
        }

        is RetryUpload -> {
            lastState.copy(
                ctaEnabled = true,
                uploadProgress = 0f,
                uploadComplete = false,
                uploadError = null
            )
        }

        is SubmissionComplete -> {
            val submitSuccess = action.error == null

            // An OrderSubmissionException sets newPaymentClientSecretNecessary. That makes the
            // next updateOrder skip its cached shortcut and call the remote update again.
            lastState.copy(
                loading = false,
                orderComplete = submitSuccess,
                error = action.error,
                showPaymentSheet = false,
                newPaymentClientSecretNecessary = action.error is OrderSubmissionException
            )
        }

        is SubmitPayment -> {
            lastState.copy(
                paymentSheetConfiguration = action.paymentSheetConfiguration
            )
        }

        is PaymentCancelled -> {
            lastState.copy(
                loading = false,
                showPaymentSheet = false
            )
        }

        is ChangeEmailAddress -> {
            // Surrounding whitespace is removed before validation; a null address stays null.
            lastState.copy(
                emailAddress = action.emailAddress?.trim()
            )
        }

        is AccountUpdated -> {
            lastState.copy(
                account = action.account
            )
        }

        is PromoCodeEntry -> lastState

        is CheckPolicy -> {
            // Toggles the checkbox and clears the policy warning in either direction.
            lastState.copy(
                policyChecked = !lastState.policyChecked,
                policyNotAccepted = false
            )
        }

        is EmailSubscriptionChanged -> {
            lastState.copy(
                emailSubscription = action.checked
            )
        }

        is DismissError -> lastState.copy(
            error = null
        )

        is DismissConversionError -> {
            lastState.copy(
                showConversionError = false
            )
        }

        is PaymentSubmitted -> lastState

        is RequiredLegalAgreementLoaded -> lastState.copy(
            legalAgreement = action.legalAgreement
        )

        is FallbackProductSelected -> startingState()

        is UpdateSubmittedOrderComplete -> {
            val submitSuccess = action.error == null

            lastState.copy(
                loading = false,
                orderComplete = submitSuccess,
                error = action.error?.let {
                    // Errors are wrapped as UpdateOrderException; a null error leaves error null.
                    UpdateOrderException(it)
                }
            )
        }

        is OrderUpdateComplete -> {
            lastState.copy(
                orderUpdateLoading = false
            )
        }

        CheckIfOrderUpToDate -> {
            // The loading flag is only raised for a new order, which matches the only case where
            // process starts a remote update.
            lastState.copy(
                orderUpdateLoading = !lastState.modifyingOrder
            )
        }
    }.let {
        // While an update is loading, the subtotal prefers the selected slot's price over the
        // possibly stale remote subtotal; otherwise the remote subtotal wins. Example: with no
        // remote details and a price of 1500, both subtotal and total are 1500. A modified bundle
        // order is never flagged unavailable.
        it.copy(
            priceSubtotal = if (it.orderUpdateLoading)
                it.selectedAirTime?.price ?: it.activeOrder?.remoteOrderDetails?.subtotal ?: 0
            else
                it.activeOrder?.remoteOrderDetails?.subtotal ?: it.selectedAirTime?.price ?: 0,
            priceTotal = it.activeOrder?.remoteOrderDetails?.total ?: ((it.selectedAirTime?.price
                ?: 0) + (it.activeOrder?.remoteOrderDetails?.taxesAndFees ?: 0)),
            priceTaxesAndFees = it.activeOrder?.remoteOrderDetails?.taxesAndFees ?: 0,
            selectedAirTimeBecameUnavailable =
            if (it.activeOrder != null && it.activeOrder.isBundleOrder && it.activeOrder.isModifiedOrder)
                false else it.selectedAirTimeBecameUnavailable
        )
    }

    /**
     * Shared by process and reduce so the click and the spinner use one rule.
     */
    private fun CheckoutState.canSubmitOrder(): Boolean {
        val emailValid = account != null || emailAddress?.matches(
            ".+@.+\\..+".toRegex()
        ) ?: false

        // An already acknowledged legal agreement makes the checkbox unnecessary.
        val policyValid =
            legalAgreement?.acknowledged == true || policyChecked

        // Blocks submission while an upload runs, so a retry or a partial upload keeps the order
        // unsubmittable.
        return uploadProgress == null && policyValid && emailValid && !selectedAirTimeBecameUnavailable
    }

    /**
     * Does nothing when a slot is already requested, or when no slot in the list is available.
     * Otherwise it picks the available slot with the earliest start time.
     */
    private fun Order.assignEarliestTimeSlot(allAirTimes: List<TimeSlot>) {
        if (requestedTimeSlot == null) {
            allAirTimes.filter { it.available }.minByOrNull { it.startTime }?.also {
                // The update runs in a new Main scope that is not tied to the presenter. The
                // result comes back through activeOrder() as a new ActiveOrderLoaded.
                CoroutineScope(Dispatchers.Main).launch {
                    evdeMexRepository.updateActiveOrder(timeSlot = it)
                }
            }
        }
    }

    private fun updateOrder(timeSlot: TimeSlot): Flow<PrepareOrderComplete> {
        // These values are captured when updateOrder is called, not when the returned flow runs.
        val emailSubscription = lastState.emailSubscription
        // Only guests (no account) send their subscription choice, and only when it differs from
        // the value last sent.
        val emailSubscriptionChanged = lastState.account == null && lastState.lastSentEmailSubscriptionState != lastState.emailSubscription
        // The account's email takes precedence over the typed address.
        val contactEmail = lastState.account?.emailAddress ?: lastState.emailAddress

        // The remote order already matches the content, slot, e-mail and subscription choice
        val orderCached =
            lastState.activeOrder?.userGeneratedContentId == lastState.activeOrder?.remoteOrderDetails?.userGeneratedContentId &&
                    lastState.activeOrder?.remoteOrderDetails?.timeSlot?.id == lastState.selectedAirTime?.id &&
                    !emailSubscriptionChanged &&
                    lastState.activeOrder?.remoteOrderDetails?.emailAddress == contactEmail &&
                    !lastState.newPaymentClientSecretNecessary &&
                    timeSlot.id == lastState.activeOrder?.remoteOrderDetails?.timeSlot?.id

        // Creates the remote order if it is missing. It then waits for the repository's active
        // order to carry remote details and uses the first such emission.
        return flow {
            // An order not yet created remotely is created first.
            if (lastState.activeOrder?.remoteOrderDetails == null) evdeMexRepository.checkForExistingRemoteOrderOrCreate()
            // The emitted order only starts the switch; flatMapLatest discards it in favour of the
            // repository's stream.
            emit(lastState.activeOrder)
        }
            .flatMapLatest {
                evdeMexRepository.activeOrder()
            }
            .filter { it?.remoteOrderDetails != null }
            .take(1)
            .flatMapLatest {
                // When the remote order already matches, no network call is made. showPaymentSheet
                // is then true unless the remote total is exactly 0, so a null total also opens
                // the sheet.
                if (!orderCached) {
                    evdeMexRepository
                        .updateRemoteActiveOrder(
                            orderId = it!!.remoteOrderDetails!!.orderId,
                            timeSlot = timeSlot,
                            userGeneratedContentId = it.userGeneratedContentId,
                            emailAddress = contactEmail,
                            emailSubscription = emailSubscription.takeIf { emailSubscriptionChanged },
                            legalAgreementId = lastState.legalAgreement?.id
                        )
                        .map<UpdateOrderResponse, PrepareOrderComplete> {
                            // A totalCents of 0 disables the sheet, and process then submits
                            // without payment.
                            PrepareOrderComplete(
                                paymentClientSecret = it.paymentClientSecret,
                                showPaymentSheet = it.totalCents != 0,
                                lastSentEmailSubscription = emailSubscription
                            )
                        }
                } else {
                    flow {
                        emit(PrepareOrderComplete(
                            showPaymentSheet = lastState.activeOrder?.remoteOrderDetails?.total != 0,
                            lastSentEmailSubscription = emailSubscription
                        ))
                    }
                }
            }
            .catch {
                // Any upstream failure, including the remote update, becomes a
                // PrepareOrderComplete carrying the error instead of ending the flow.
                emit(PrepareOrderComplete(error = it))
            }
    }

    companion object {
        fun hasOrderChanged(order: Order?): Boolean {
            // A null order compares null with null on both sides and therefore returns false.
            return order?.requestedTimeSlot?.id != order?.remoteOrderDetails?.timeSlot?.id || order?.userGeneratedContentId != order?.remoteOrderDetails?.userGeneratedContentId
        }
    }
}

fun CheckoutState.copyWithSinglePlayAirTimes(
    clock: Clock,
    availableTimeSlots: List<TimeSlot>,
    selectedAirTime: TimeSlot?,
    modifyingOrder: Boolean
) : CheckoutState {
    // when modifying an order only the slots with the selected air time's SKU are offered
    val modifyingOrderTimeSlots = if (modifyingOrder) {
        availableTimeSlots.filter { it.skuId == selectedAirTime?.skuId }
    } else { availableTimeSlots }

    // the current time at the New York offset
    val zonedTime = clock
        .systemOffsetDateTime
        .withOffsetSameInstant(ZoneId.of("America/New_York").rules.getOffset(Instant.now()))

    // Example: slots at 9:00 (unavailable), 9:15 (unavailable, selected) and 9:30 (available)
    // become 9:15 and 9:30, because dropping stops at the selected start time.
    val sortedTimeSlots = modifyingOrderTimeSlots
        // leading unavailable slots are dropped unless one of them is the selected air time
        .sortedBy { it.startTime }
        .dropWhile { (it.available.not()) && (it.startTime != selectedAirTime?.startTime) }

    var filteredTimeSlots = sortedTimeSlots

    // The longest slot length in minutes, rounded; a 10:00 to 10:30 slot gives 30. It falls back
    // to 15 when the list is empty, and it is measured before the day filter below.
    val maxDurationMinutes = (filteredTimeSlots.map { round((it.endTime.toEpochSecond(ZoneOffset.UTC) - it.startTime.toEpochSecond(ZoneOffset.UTC)) / 60.0) }
        .maxOrNull() ?: 15.0).toInt()

    // Counts the remaining slots whose start date matches today's date at the New York offset.
    val airTimesForToday = filteredTimeSlots.filter { it.startTime.toLocalDate() == zonedTime.toLocalDate() }.count()
    filteredTimeSlots =  if (airTimesForToday > 0) {
        // there is at least one more AirTime today, so only today's slots are offered
        filteredTimeSlots.filter { it.startTime.toLocalDate() == zonedTime.toLocalDate() }
    } else {
        // no more AirTimes today, so the next 12 are offered
        filteredTimeSlots.take(12)
    }

    // without a selection the earliest available slot is preselected
    val timeAirTime: TimeSlot? = selectedAirTime ?: modifyingOrderTimeSlots
        .filter { it.available }
        .minByOrNull { it.startTime }

    // tells the UI whether the selected air time can no longer be booked
    val selectedTimeUnavailable = selectedAirTime?.let {
        // A single-play slot counts as available when an available slot shares its start time. A
        // bundle slot counts as available when its id is among the available bundle slots. Every
        // other case is unavailable, and no selection means not unavailable.
        when {
            it.type == TimeSlot.ProductSkuType.SINGLE_PLAY &&
                modifyingOrderTimeSlots.filter { slot -> slot.available }.map { slot -> slot.startTime }.contains(it.startTime) -> false

            it.type == TimeSlot.ProductSkuType.BUNDLE ->
                !bundleAirTimesAll.filter { slot -> slot.available }.map { slot -> slot.id }.contains(it.id)

            else -> true
        }
    } ?: false


    // True when any slot of the possibly SKU-filtered list can still be booked, even one dropped
    // from the short list.
    val anyTimesAvailable = modifyingOrderTimeSlots.any { it.available }

    // copy data into state model for UI consumption
    return copy(
        airTimesShortList = filteredTimeSlots,
        airTimesAvailable = anyTimesAvailable,
        selectedAirTime = timeAirTime,
        airTimesAll = modifyingOrderTimeSlots,
        selectedAirTimeBecameUnavailable = selectedTimeUnavailable,
        blockDuration = maxDurationMinutes
    )
}
