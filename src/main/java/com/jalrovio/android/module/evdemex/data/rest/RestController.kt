/*
 * Wraps the app's order, upload and challenge REST endpoints as cold Kotlin Flows on top of two
 * Retrofit clients that share the base URL and a lenient Gson converter. The main client uses the
 * injected OkHttpClient as is. The anonymous client keeps only its logging interceptors, drops
 * authentication and adds upload progress reporting; only uploadVideo uses it. Nothing is sent
 * until a flow is collected. Each collection builds a Retrofit service, sends one request, and
 * then either emits a single value or throws RestException with the HTTP status, or IOException
 * when a success carries no body. associateOrders differs: every failure becomes false.
 */
package com.jalrovio.android.module.evdemex.data.rest

import androidx.annotation.VisibleForTesting
import com.google.gson.GsonBuilder
import com.jalrovio.android.module.common.exception.RestException
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.OrderRequest
import com.jalrovio.android.module.evdemex.data.UpdateOrderResponse
import com.jalrovio.android.module.evdemex.data.TimeSlot
import com.jalrovio.android.module.evdemex.data.rest.model.AbandonOrderRequestBody
import com.jalrovio.android.module.evdemex.data.rest.model.AcknowledgedAgreement
import com.jalrovio.android.module.evdemex.data.rest.model.ApplyPromoCodeRequestBody
import com.jalrovio.android.module.evdemex.data.rest.model.AssociateOrdersRequestBody
import com.jalrovio.android.module.evdemex.data.rest.model.CreateOrderRequestBody
import com.jalrovio.android.module.evdemex.data.rest.model.CreateUploadSessionRequestBody
import com.jalrovio.android.module.evdemex.data.rest.model.CreateUploadSessionResponse
import com.jalrovio.android.module.evdemex.data.rest.model.OrderItemRequest
import com.jalrovio.android.module.evdemex.data.rest.model.OrderResponse
import com.jalrovio.android.module.evdemex.data.rest.model.RemovePromoRequestBody
import com.jalrovio.android.module.evdemex.data.rest.model.SubmitChallengeRequestBody
import com.jalrovio.android.module.evdemex.data.rest.model.SubmitChallengeResponse
import com.jalrovio.android.module.evdemex.data.rest.model.SubmitZeroCostOrderRequestBody
import com.jalrovio.android.module.evdemex.data.rest.model.Transform
import com.jalrovio.android.module.evdemex.data.rest.model.UpdateOrderItemRequestBody
import com.jalrovio.android.module.evdemex.data.rest.progress.ProgressCallback
import com.jalrovio.android.module.evdemex.data.rest.progress.PutUploadProgressInterceptor
import com.jalrovio.android.module.evdemex.data.rest.service.ChallengeService
import com.jalrovio.android.module.evdemex.data.rest.service.OrderService
import com.jalrovio.android.module.evdemex.data.rest.service.UploadService
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import okhttp3.Authenticator
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

/**
 * Property keys for an order item. Bundle time slots are sent under BUNDLE_TIME_SLOT_ID and all
 * other slots under TIME_SLOT_ID.
 */
const val TIME_SLOT_ID = "scheduleInventoryId"
const val BUNDLE_TIME_SLOT_ID = "scheduleInventoryBundleId"
const val USER_GENERATED_CONTENT_ID = "contentId"


/**
 * Both Retrofit instances are built in property initializers, so an unusable baseUrl makes
 * construction itself fail.
 */
class RestController(private val okHttpClient: OkHttpClient, private val baseUrl: String) {

    /**
     * Authenticated client, used by every call except uploadVideo. Tests may replace it because it
     * is visible for testing.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal var retrofit: Retrofit = createRetrofit()
    /**
     * Unauthenticated client that uploadVideo uses to PUT the file to the remote URL.
     */
    internal var anonRetrofit: Retrofit = createAnonRetrofit()

    private fun createAnonRetrofit(): Retrofit {
        // newBuilder copies the client's settings and interceptor list, so editing the copy leaves
        // okHttpClient and retrofit unchanged.
        val builder = okHttpClient.newBuilder()
        // Only logging interceptors remain on the unauthenticated client
        builder.interceptors().removeAll { it !is HttpLoggingInterceptor }
        // With Authenticator.NONE, a 401 from the upload target comes back as an unsuccessful
        // response and is not retried with credentials.
        builder.authenticator(Authenticator.NONE)
        // The upload PUT reports its progress through the ProgressCallback tag
        builder.addInterceptor(PutUploadProgressInterceptor())

        // Lenient parsing lets Gson accept relaxed JSON that strict mode would reject.
        val gson = GsonBuilder()
            .setLenient()
            .create()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(builder.build())
            .build()
    }

    /**
     * Builds the authenticated Retrofit on the injected client, with the same lenient Gson as the
     * anonymous one.
     */
    private fun createRetrofit(): Retrofit {
        val gson = GsonBuilder()
            .setLenient()
            .create()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(okHttpClient)
            .build()
    }

    /**
     * Emits true once on a 2xx response and never emits false. Any other status reaches the
     * collector as RestException.
     */
    fun abandonOrder(orderId: String, realmUserId: String): Flow<Boolean> =
        flow {
            // The service is created inside the flow, so every collection sends a fresh request.
            val service = retrofit.create(OrderService::class.java)
            val body = AbandonOrderRequestBody(realmUserId)

            val response = service.abandonOrder(orderId, body)
            if (response.isSuccessful) {
                emit(true)
            } else {
                throw RestException(response.code(), response.errorBody().toString())
            }
        }

    fun applyPromoCode(orderId: String, realmUserId: String, promoCode: String): Flow<Boolean> =
        flow {
            val service = retrofit.create(OrderService::class.java)
            // The promo code is trimmed before sending, so " SAVE10 " goes out as "SAVE10".
            val body = ApplyPromoCodeRequestBody(realmUserId, promoCode.trim())

            val response = service.applyPromoCode(orderId, body)
            if (response.isSuccessful) {
                emit(true)
            } else {
                throw RestException(response.code(), response.errorBody().toString())
            }
        }

    /**
     * Never fails for the collector. A non-2xx status emits false, and the catch turns any
     * upstream exception, such as a network IOException, into a logged false.
     */
    fun associateOrders(oldRealmUserId: String, newRealmUserId: String, orderIds: List<String>): Flow<Boolean> =
        flow {
            val service = retrofit.create(OrderService::class.java)
            val body = AssociateOrdersRequestBody(oldRealmUserId, newRealmUserId, orderIds)

            val response = service.associateOrders(body)
            emit(response.isSuccessful)
        }.catch {
            Timber.e("Associate Orders failed")
            emit(false)
        }

    /**
     * Builds one item with quantity 1 from product.id and the slot's SKU. The email is trimmed,
     * and the subscription and agreement fields are sent as null.
     */
    fun createOrder(
        realmUserId: String,
        product: EvdeMexProduct,
        timeSlot: TimeSlot,
        userGeneratedContentId: String,
        emailAddress: String?,
    ): Flow<OrderResponse> =
        flow {
            // The literal keys match BUNDLE_TIME_SLOT_ID and TIME_SLOT_ID. For example, a BUNDLE
            // slot with id "s1" produces the property scheduleInventoryBundleId=s1.
            val timeSlotKey =
                if (timeSlot.type == TimeSlot.ProductSkuType.BUNDLE) "scheduleInventoryBundleId" else "scheduleInventoryId"
            val body = CreateOrderRequestBody(
                realmUserId,
                listOf(
                    OrderItemRequest(
                        product.id,
                        timeSlot.skuId,
                        1,
                        mapOf(
                            "contentId" to userGeneratedContentId,
                            timeSlotKey to timeSlot.id,
                        )
                    )
                ),
                emailAddress?.trim(),
                null,
                null
            )

            val service = retrofit.create(OrderService::class.java)
            val response = service.createOrder(body)
            // A 2xx response with an empty body is treated as an error (IOException) and not
            // emitted as null.
            if (response.isSuccessful) {
                val orderResponse = response.body()
                if (orderResponse != null)
                    emit(orderResponse)
                else
                    throw IOException("No valid response")
            } else {
                throw RestException(response.code(), response.errorBody().toString())
            }
        }

    /**
     * Creates the active order remotely, with one item for its time slot once one is chosen.
     */
    fun createOrder(realmUserId: String?, timeSlot: TimeSlot?, order: Order?): Flow<OrderResponse> =
        flow {
            val body = CreateOrderRequestBody(
                realmUserId ?: throw IllegalStateException("No realm user id"),
                listOfNotNull(timeSlot?.let { orderItemRequest(it, order?.userGeneratedContentId) }),
                null,
                null,
                null
            )
            val response = retrofit.create(OrderService::class.java).createOrder(body)
            val orderResponse = response.body()
            // The status is checked before the body. A failed response therefore throws
            // RestException even though its body was already read.
            if (!response.isSuccessful) throw RestException(response.code(), response.errorBody().toString())
            emit(orderResponse ?: throw IOException("No valid response"))
        }

    /**
     * Builds a quantity-1 item for the slot. contentId is left out of the map when
     * userGeneratedContentId is null. For example, a bundle slot "s1" with content "c9" gives
     * {contentId=c9, scheduleInventoryBundleId=s1}, while a plain slot with no content gives
     * {scheduleInventoryId=s1}.
     */
    private fun orderItemRequest(timeSlot: TimeSlot, userGeneratedContentId: String?): OrderItemRequest {
        val timeSlotKey = if (timeSlot.type == TimeSlot.ProductSkuType.BUNDLE) BUNDLE_TIME_SLOT_ID else TIME_SLOT_ID
        return OrderItemRequest(
            timeSlot.productId,
            timeSlot.skuId,
            1,
            listOfNotNull(userGeneratedContentId?.let { USER_GENERATED_CONTENT_ID to it }, timeSlotKey to timeSlot.id).toMap()
        )
    }

    /**
     * Applies the code to the order, or removes its promo code when the code is null.
     */
    fun orderPromoCode(realmUserId: String?, orderId: String?, code: String?): Flow<Boolean> {
        // These checks run at call time, because this function returns an existing flow and is not
        // a flow builder. Missing ids throw here, before anything is collected.
        val userId = realmUserId ?: throw IllegalStateException("No realm user id")
        val id = orderId ?: throw IllegalStateException("No active order")
        // Only null selects removal. An empty string still goes to applyPromoCode.
        return code?.let { applyPromoCode(id, userId, it) } ?: removePromoCode(id, userId)
    }

    @VisibleForTesting
    fun createRequestBody(file: File): RequestBody {
        return file.asRequestBody("video/mp4".toMediaTypeOrNull())
    }

    /**
     * Opens an upload session for the user, with an optional Transform. The error body is read
     * null-safely here.
     */
    fun createUploadSession(realmUserId: String, transform: Transform?): Flow<CreateUploadSessionResponse> =
        flow {
            val service = retrofit.create(UploadService::class.java)
            val body = CreateUploadSessionRequestBody(realmUserId, transform)
            val response = service.createUploadSession(body)
            if (response.isSuccessful) {
                val sessionResponse = response.body()
                if (sessionResponse != null)
                    emit(sessionResponse)
                else
                    throw IOException("No valid response")
            } else {
                throw RestException(response.code(), response.errorBody()?.toString())
            }
        }

    /**
     * Removes any promo code from the order. It emits true on 2xx and throws RestException
     * otherwise.
     */
    fun removePromoCode(orderId: String, realmUserId: String): Flow<Boolean> =
        flow {
            val service = retrofit.create(OrderService::class.java)
            val body = RemovePromoRequestBody(realmUserId)

            val response = service.removePromo(orderId, body)
            if (response.isSuccessful) {
                emit(true)
            } else {
                throw RestException(response.code(), response.errorBody().toString())
            }
        }

    /**
     * Submits content to a challenge. Only the email is trimmed, and the other values are sent as
     * given.
     */
    fun submitChallenge(
        realmUserId: String,
        contentId: String,
        submissionType: String,
        emailAddress: String,
        marketingOptIn: Boolean,
    ): Flow<SubmitChallengeResponse> =
        flow {
            val service = retrofit.create(ChallengeService::class.java)
            val body = SubmitChallengeRequestBody(
                realmUserId,
                contentId,
                submissionType,
                emailAddress.trim(),
                marketingOptIn
            )
            val response = service.submitChallenge(body)
            if (response.isSuccessful) {
                val challengeResponse = response.body()
                if (challengeResponse != null)
                    emit(challengeResponse)
                else
                    throw IOException("No valid response")
            } else {
                throw RestException(response.code(), response.errorBody().toString())
            }
        }

    /**
     * Submits the order through the zero-cost endpoint. It emits true on 2xx and throws
     * RestException otherwise.
     */
    fun submitZeroCostOrder(orderId: String, realmUserId: String): Flow<Boolean> =
        flow {
            val service = retrofit.create(OrderService::class.java)
            val body = SubmitZeroCostOrderRequestBody(realmUserId)

            val response = service.submitZeroCostOrder(orderId, body)
            if (response.isSuccessful) {
                emit(true)
            } else {
                throw RestException(response.code(), response.errorBody().toString())
            }
        }

    /**
     * Replaces the existing order's contents with one quantity-1 item and sends the contact
     * fields. The agreement list holds exactly one entry when legalAgreementId is set and is null
     * otherwise.
     */
    fun updateOrder(
        orderId: String,
        realmUserId: String,
        product: EvdeMexProduct,
        timeSlot: TimeSlot,
        userGeneratedContentId: String,
        emailAddress: String?,
        emailSubscription: Boolean?,
        legalAgreementId: String?,
    ): Flow<OrderResponse> =
        flow {
            val timeSlotKey =
                if (timeSlot.type == TimeSlot.ProductSkuType.BUNDLE) "scheduleInventoryBundleId" else "scheduleInventoryId"
            val body = CreateOrderRequestBody(
                realmUserId,
                listOf(
                    OrderItemRequest(
                        product.id,
                        timeSlot.skuId,
                        1,
                        mapOf(
                            "contentId" to userGeneratedContentId,
                            timeSlotKey to timeSlot.id,
                        )
                    )
                ),
                emailAddress?.trim(),
                emailSubscription,
                legalAgreementId?.let { listOf(AcknowledgedAgreement(it)) }
            )

            val service = retrofit.create(OrderService::class.java)
            val response = service.updateOrder(orderId, body)
            if (response.isSuccessful) {
                val orderResponse = response.body()
                if (orderResponse != null)
                    emit(orderResponse)
                else
                    throw IOException("No valid response")
            } else {
                throw RestException(response.code(), response.errorBody().toString())
            }
        }

    /**
     * Replaces the order's item with the given time slot and sends the contact details.
     */
    fun updateOrder(orderId: String, realmUserId: String, timeSlot: TimeSlot, request: OrderRequest): Flow<UpdateOrderResponse> =
        flow {
            val body = CreateOrderRequestBody(
                realmUserId,
                listOf(orderItemRequest(timeSlot, request.userGeneratedContentId)),
                request.emailAddress?.trim(),
                request.emailSubscription,
                request.legalAgreementId?.let { listOf(AcknowledgedAgreement(it)) }
            )
            val response = retrofit.create(OrderService::class.java).updateOrder(orderId, body)
            val orderResponse = response.body()
            if (!response.isSuccessful) throw RestException(response.code(), response.errorBody().toString())
            if (orderResponse == null) throw IOException("No valid response")
            // Keeps only the order id, the total in cents and the payment provider secret from the
            // full response.
            emit(UpdateOrderResponse(orderResponse.id, orderResponse.totalCents, orderResponse.paymentDetails.providerSecret))
        }

    /**
     * Changes one existing item's SKU and properties. The body holds no user id or quantity, only
     * the slot SKU and the content and slot keys.
     */
    fun updateOrderItem(
        orderId: String,
        itemId: String,
        timeSlot: TimeSlot,
        userGeneratedContentId: String,
    ): Flow<OrderResponse> =
        flow {
            val timeSlotKey =
                if (timeSlot.type == TimeSlot.ProductSkuType.BUNDLE) "scheduleInventoryBundleId" else "scheduleInventoryId"
            val body = UpdateOrderItemRequestBody(
                timeSlot.skuId,
                mapOf(
                    "contentId" to userGeneratedContentId,
                    timeSlotKey to timeSlot.id,
                )
            )

            val service = retrofit.create(OrderService::class.java)
            val response = service.updateOrderItem(orderId, itemId, body)

            if (response.isSuccessful) {
                val orderResponse = response.body()
                if (orderResponse != null)
                    emit(orderResponse)
                else
                    throw IOException("No valid response")
            } else {
                throw RestException(response.code(), response.errorBody().toString())
            }
        }

    /**
     * Uploads through the anonymous client, so the injected client's other interceptors and its
     * authenticator never see this request. The flow emits progress updates, then a final item
     * with progress 1 and complete set to true, which carries the exception when the upload fails.
     */
    fun uploadVideo(file: File, remoteUrl: String): Flow<UploadProgress> =
        callbackFlow {
            val service = anonRetrofit.create(UploadService::class.java)
            val body = createRequestBody(file)

            // The ProgressCallback is passed with the call so that PutUploadProgressInterceptor
            // can report bytes sent.
            val response = service.uploadVideo(remoteUrl, body, object : ProgressCallback {
                override fun onProgress(progress: Float) {
                    // Each progress report is sent from its own new coroutine on the Main
                    // dispatcher, not from the thread that called onProgress.
                    CoroutineScope(Dispatchers.Main).launch {
                        trySend(UploadProgress(progress, false))
                    }
                }
            })
            if (response.isSuccessful) {
                trySend(UploadProgress(1f, true))
                // Closing the channel after the final item completes the flow for the collector.
                close()
            } else {
                val exception = RestException(response.code(), response.errorBody().toString())
                trySend(UploadProgress(1f, true, exception))
                // Failure is reported twice: first as a completed item carrying the exception,
                // then as the exception thrown to the collector.
                throw exception
            }
            // callbackFlow requires awaitClose. Because the channel is already closed after a
            // successful upload, this returns at once.
            awaitClose { }
        }
}
