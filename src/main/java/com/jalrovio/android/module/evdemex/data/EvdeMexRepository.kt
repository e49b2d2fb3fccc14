/*
 * Keeps the module's single in-memory active order and exposes streams of products, inventory,
 * orders and live stream events that are read from Realm through RealmService, calling
 * RestController for order creation, promo codes, submission and video upload. The active order
 * lives in activeOrderState and moves from INIT through REMOTE_CREATION_REQUESTED to
 * REMOTE_CREATED. Most remote calls wait for a matching state by filtering that flow and taking
 * one value. allOrders joins the Realm orders with inventory, bundles and products, and the order,
 * history and details queries are built on it. A single upload job reports to uploadProgressState
 * and marks the uploaded video URI on the active order; video edits made through updateActiveOrder
 * cancel it, and Stripe payment results arrive through a shared flow once registerActivity has
 * created the sheet.
 */
package com.jalrovio.android.module.evdemex.data

import android.content.Context
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.annotation.VisibleForTesting
import androidx.compose.ui.geometry.Offset
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import com.jalrovio.android.module.common.data.User
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.data.realm.RealmService
import com.jalrovio.android.module.evdemex.data.realm.toEvdeMexProducts
import com.jalrovio.android.module.evdemex.data.realm.toLiveStreamEvent
import com.jalrovio.android.module.evdemex.data.realm.toOrderDetails
import com.jalrovio.android.module.evdemex.data.realm.toTimeSlotGroups
import com.jalrovio.android.module.evdemex.data.rest.RestController
import com.jalrovio.android.module.evdemex.utils.VideoUtils
import java.io.File
import io.realm.kotlin.mongodb.App
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

/**
 * The opt-in is needed because flatMapLatest and transformLatest are experimental coroutine APIs
 * and are used throughout. ioCoroutineContext is used only to run the upload flow.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class EvdeMexRepository(
    val context: Context,
    @get:VisibleForTesting
    var restController: RestController,
    val realmApp: App,
    userFlow: Flow<User>,
    val delegate: EvdeMexModule.Delegate,
    val videoDetailsCache: VideoDetailsCache,
    val ioCoroutineContext: CoroutineContext = Dispatchers.IO,
) : KoinComponent {
    // current order state
    internal val activeOrderState = MutableStateFlow<Order?>(null)
    /**
     * Null when no upload is running or after cancelUpload. Otherwise it holds the latest
     * UploadProgress; a 0.0 progress is posted before the upload session is requested.
     */
    internal val uploadProgressState = MutableStateFlow<UploadProgress?>(null)
    /**
     * The coroutine running the current upload. uploadVideoForActiveOrder returns early while it
     * is active, so this field tracks at most one upload at a time, and cancelUpload cancels it
     * and waits for it to finish.
     */
    internal var uploadJob: Job? = null
    /**
     * Flow copy of currentProductId that feeds the product, time slot and bundle combinations
     * below.
     */
    internal val currentProductState = MutableStateFlow<String?>(null)

    /**
     * The field is updated at once and read directly by submitOrderForChallenge. The state flow is
     * updated in a newly launched Main coroutine, so flows observing currentProductState see the
     * new id only after that coroutine has run.
     */
    var currentProductId: String? = null
        set(value) {
            field = value
            CoroutineScope(Dispatchers.Main).launch {
                currentProductState.emit(value)
            }
        }

    /**
     * Null until registerActivity runs. submitPayment uses a safe call on it, so nothing is
     * presented without a registered activity.
     */
    @VisibleForTesting
    var paymentSheet: PaymentSheet? = null

    /**
     * This shared flow has no replay, so a result is delivered only to collectors already
     * subscribed when the sheet callback emits it.
     */
    @VisibleForTesting
    var paymentSheetResult = MutableSharedFlow<PaymentSheetResult>()

    /**
     * Collector that copies Realm order details into the active order. Each call to
     * initializeActiveOrderDetailsTracking cancels it and replaces it.
     */
    var activeOrderDetailsTrackingJob: Job? = null

    /**
     * Built with two callbacks whose timing RealmService decides. The first receives an old and a
     * new Realm user id plus order ids and re-associates those orders remotely. The second starts
     * details tracking and then order creation.
     */
    @get:VisibleForTesting
    var realmService: RealmService = RealmService(
        realmApp,
        userFlow,
        { oldRealmUserId: String, newRealmUserId: String, orderIds: List<String> ->
            CoroutineScope(Dispatchers.Main).launch {
                // collect() with no action only drives the request; the responses are discarded
                // and nothing reports failure back to RealmService.
                restController.associateOrders(oldRealmUserId, newRealmUserId, orderIds).collect()
            }
        },
        {
            // Details tracking starts before creation so that the details of the active order are
            // followed as soon as it is created remotely.
            initializeActiveOrderDetailsTracking()
            initializeOrderTracking()
        },
    )

    /**
     * Events whose conversion returns null are dropped from each list, and the mapping runs on the
     * Default dispatcher.
     */
    fun liveStream(): Flow<List<LiveStreamEvent>> =
        realmService.liveStreamEvents()
            .map { events -> events.mapNotNull { it.toLiveStreamEvent() } }
            .flowOn(Dispatchers.Default)

    /**
     * Emissions in which no event has this id are skipped rather than mapped to null, so a
     * collector waits until the event appears.
     */
    fun liveStream(liveStreamId: String): Flow<LiveStreamEvent> =
        liveStream()
            .mapNotNull { events -> events.firstOrNull { it.id == liveStreamId } }
            .flowOn(Dispatchers.Default)

    /**
     * Does nothing when there is no current Realm user. Otherwise the request runs in its own Main
     * coroutine and the caller gets no result or error.
     */
    internal fun abandonOrder(orderId: String) {
        realmService.getCurrentUserId()?.let { realmUserId ->
            launchInMain {
                restController.abandonOrder(orderId, realmUserId).collect()
            }
        }
    }

    /**
     * Nothing is emitted until there is a non-null active order. After that, each emission is the
     * Realm order whose id matches, or null while the active order has no remote id or Realm has
     * not synced it. Because of filterNotNull, clearing the active order leaves combine paired
     * with the last non-null order.
     */
    internal fun activeOrderDetails(): Flow<OrderDetails?> =
        combine(allOrders(null), activeOrderState.filterNotNull()) { orders, order ->
            orders to order
        }.map { (orders, order) ->
            orders.firstOrNull { it.orderId == order.orderId }
        }.flowOn(Dispatchers.Default)

    /**
     * Launched separately so that RealmService's callback does not suspend while
     * createRemoteActiveOrder waits for the server.
     */
    private fun initializeOrderTracking() {
        launchInMain {
            checkForExistingRemoteOrderOrCreate()
        }
    }

    /**
     * Each call creates a new scope on the Main dispatcher with no parent, so the returned Job is
     * the only handle that can cancel the work.
     */
    internal fun launchInMain(block: suspend CoroutineScope.() -> Unit): Job =
        CoroutineScope(Dispatchers.Main).launch(block = block)

    /**
     * Produces a stream of the orders persisted in the local Realm, restricted to the given order when an id is
     * provided.
     */
    internal fun allOrders(orderId: String?): Flow<List<OrderDetails>> {
        // combine emits only after all four sources have emitted once; after that, a change in any
        // of them rebuilds the whole list.
        return combine(
            realmService.orders().mapNotNull { orders ->
                if (orderId == null) {
                    orders
                } else {
                    // The match uses the string form of the Realm _id. When nothing matches,
                    // takeIf yields null and mapNotNull drops the emission. For example, an id not
                    // yet synced produces no emission rather than an empty list, until Realm holds
                    // it.
                    orders.filter { it._id.toString() == orderId }.takeIf { it.isNotEmpty() }
                }
            },
            realmService.productInventoryFlow(),
            realmService.productInventoryBundleFlow(),
            realmService.products(),
        ) { orders, inventory, bundles, products ->
            orders.toOrderDetails(inventory, bundles, products)
        }.flowOn(Dispatchers.Default)
    }

    /**
     * Returns a Flow of the current active order
     */
    fun activeOrder(): Flow<Order?> = activeOrderState

    /**
     * Emits the latest UploadProgress, or null when no upload is running.
     */
    fun activeUploadProgress(): Flow<UploadProgress?> = uploadProgressState

    /**
     * Apply the provided promo code to the active order, then emit the updated [OrderDetails], if successful
     */
    fun applyPromoCodeToActiveOrder(promoCode: String?): Flow<OrderDetails?> {
        // The outer flow emits exactly once. transformLatest then sends the promo code with the
        // current user and order ids, either of which may be null. For each response it waits for
        // active order details that pass the promo code filter.
        return flow {
            // An order not yet created remotely is created first.
            checkForExistingRemoteOrderOrCreate()
            // This is read after the creation attempt, so the order id set on REMOTE_CREATED is
            // included when creation succeeded. It is null when there is no active order.
            emit(currentActiveOrder())
        }
            .transformLatest { order ->
                emitAll(
                    restController.orderPromoCode(
                        realmUserId = realmService.getCurrentUserId(),
                        orderId = order?.orderId,
                        code = promoCode,
                    ).flatMapLatest {
                        // take(1) ends each wait at the first details that pass the filter, so
                        // every server response yields at most one OrderDetails.
                        filterActiveOrderForPromoCode(activeOrderDetails().filterNotNull(), promoCode).take(1)
                    },
                )
            }
    }

    /**
     * Only bundle inventory whose productId equals the current product id is grouped. While the id
     * is null, only items whose productId is also null match.
     */
    fun availableBundleTimeSlotGroupsForCurrentProduct(): Flow<List<TimeSlotGroup>> {
        return combine(
            realmService.productInventoryBundleFlow(),
            currentProductState,
        ) { inventory, currentProductId ->
            inventory
                .filter {
                    it.productId == currentProductId
                }.toTimeSlotGroups()
        }.flowOn(Dispatchers.Default)
    }

    /**
     * Returns the inventory of remaining time slots
     * @return A flow of [ProductInventory] flow for all EvdeMexProducts
     */
    fun availableTimeSlots(): Flow<List<ProductInventory>> = realmService.productInventoryFlow()

    /**
     * Same filtering as the bundle variant, but over single time slot inventory.
     */
    fun availableTimeSlotsForCurrentProduct(): Flow<List<TimeSlotGroup>> =
        combine(
            realmService.productInventoryFlow(),
            currentProductState,
        ) { inventory, currentProductId ->
            inventory
                .filter {
                    it.productId == currentProductId
                }
                .toTimeSlotGroups()
        }.flowOn(Dispatchers.Default)

    /**
     * Marks the active order as REMOTE_CREATION_REQUESTED, waits for that status, and calls
     * createOrder once. On success, the response id and REMOTE_CREATED are copied onto whatever
     * the active order is at that moment. If there is no active order, nothing is marked and the
     * wait lasts until some order reaches that status.
     */
    internal suspend fun createRemoteActiveOrder(timeSlot: TimeSlot?) {
        activeOrderState.value?.let {
            activeOrderState.emit(
                it.copy(
                    status = Order.Status.REMOTE_CREATION_REQUESTED,
                ),
            )
        }
        // take(1) limits this to a single request, so the suspend call returns once that request's
        // flow completes.
        activeOrderState
            .filter { it?.status == Order.Status.REMOTE_CREATION_REQUESTED }
            .take(1)
            .transformLatest { order ->
                emitAll(
                    restController.createOrder(
                        realmUserId = realmService.getCurrentUserId(),
                        timeSlot = timeSlot,
                        order = order,
                    ),
                )
            }.catch {
                // Errors from upstream, including the createOrder call, are absorbed here. The
                // order goes back to INIT so a later checkForExistingRemoteOrderOrCreate can
                // retry, and the caller returns normally.
                activeOrderState.value?.let { order ->
                    activeOrderState.emit(order.copy(status = Order.Status.INIT))
                }
            }.collect { orderResponse ->
                activeOrderState.value?.let { order ->
                    activeOrderState.emit(
                        order.copy(
                            orderId = orderResponse.id,
                            status = Order.Status.REMOTE_CREATED,
                        ),
                    )
                }
            }
    }

    /**
     * Starts the order cancellation process.
     */
    fun cancelActiveOrder(abandon: Boolean = true) {
        // The work runs in a new Main coroutine. cancelUpload launches its own coroutine, which
        // typically runs after the null emission below; by then there is no active order to reset,
        // so only the upload job and the progress are cleared.
        CoroutineScope(Dispatchers.Main).launch {
            val activeOrder = activeOrderState.value
            if (abandon) {
                // A remote abandon is sent only when abandon is true and the order already has a
                // remote id.
                activeOrder?.orderId?.let { abandonOrder(it) }
            }
            cancelUpload()
            activeOrderState.emit(null)
        }
    }

    /**
     * cancelAndJoin waits until the upload job has finished, so no progress emission from it can
     * set the URIs again after they are cleared here.
     */
    fun cancelUpload() {
        CoroutineScope(Dispatchers.Main).launch {
            uploadJob?.cancelAndJoin()
            activeOrderState.value?.let { currentOrder ->
                activeOrderState.emit(
                    currentOrder.copy(
                        videoDetails = currentOrder.videoDetails.copy(
                            uploadedLocalVideoUri = null,
                            remoteVideoUri = null,
                        ),
                    ),
                )
            }
            // A null progress tells observers that no upload is running.
            uploadProgressState.emit(null)
        }
    }

    /**
     * Requests remote creation of the active order if it has not been created yet.
     */
    suspend fun checkForExistingRemoteOrderOrCreate() {
        // Creation is requested only for an INIT order. An order already marked as requested or
        // created is left as is, and with no active order nothing happens.
        try {
            activeOrderState.value?.let {
                if (it.status == Order.Status.INIT) {
                    createRemoteActiveOrder(it.requestedTimeSlot)
                }
            }
        } catch (e: CancellationException) {
            // If the caller is cancelled while waiting for the server, a pending request is rolled
            // back to INIT so a later call can start it again. The exception is rethrown so that
            // cancellation keeps propagating.
            activeOrderState.value?.let { order ->
                if (order.status == Order.Status.REMOTE_CREATION_REQUESTED) {
                    activeOrderState.emit(
                        order.copy(
                            status = Order.Status.INIT,
                        ),
                    )
                }
            }
            throw e
        }
    }

    /**
     * Retrieves the current active order, if present.
     * @return the current [Order], if present.
     */
    fun currentActiveOrder(): Order? = activeOrderState.value

    /**
     * Retrieves the currently selected EvdeMexProduct as a Flow
     */
    fun currentProduct(): Flow<EvdeMexProduct?> = combine(
        currentProductState,
        realmService.products(),
        realmService.liveStreamEvents(),
        realmService.productDetails(),
    ) { currentProductId, catalog, liveStream, details ->
        catalog.toEvdeMexProducts(liveStream, details).find { it.id == currentProductId }
    }.flowOn(Dispatchers.Default)

    /**
     * For the current product, the groups from single time slot inventory come first, followed by
     * the groups from bundles.
     */
    fun currentProductTimeSlotGroups(): Flow<List<TimeSlotGroup>> = combine(
        realmService.productInventoryFlow(),
        realmService.productInventoryBundleFlow(),
        currentProductState,
    ) { inventory, bundles, currentProductId ->
        inventory.filter { it.productId == currentProductId }.toTimeSlotGroups() +
            bundles.filter { it.productId == currentProductId }.toTimeSlotGroups()
    }.flowOn(Dispatchers.Default)

    /**
     * The product named by the current product's fallbackProductId (read from the field for each
     * product list); null when there is none or it is not in the product list.
     */
    fun fallbackProduct(): Flow<EvdeMexProduct?> =
        products()
            .fallbackProductId(this)
            .transformLatest { FallbackProductFlatMap(this@EvdeMexRepository, it) }

    /**
     * Cancels any earlier collector, so only one copies details at a time. remoteOrderDetails is
     * written only when new details are non-null and differ from the stored ones, so a null from
     * activeOrderDetails never erases known details.
     */
    @VisibleForTesting
    fun initializeActiveOrderDetailsTracking() {
        activeOrderDetailsTrackingJob?.cancel()
        activeOrderDetailsTrackingJob = launchInMain {
            activeOrderDetails().collect { details ->
                activeOrderState.value?.let { order ->
                    if (details != null && order.remoteOrderDetails != details) {
                        activeOrderState.emit(order.copy(remoteOrderDetails = details))
                    }
                }
            }
        }
    }

    /**
     * True only while the upload job is active. It is false before the first upload and after
     * completion, failure or cancellation.
     */
    val isUploadInProgress: Boolean
        get() = uploadJob?.isActive == true

    /**
     * Returns the lowest group price for the current product, or 0 when there are none. For
     * example, groups priced 1500 and 900 give 900, and an empty list gives 0.
     */
    fun minTimeSlotPrice(): Flow<Int> =
        availableTimeSlotsForCurrentProduct().map { groups ->
            groups.minOfOrNull { it.price } ?: 0
        }

    /**
     * Result.map runs only for a successful lookup, so a failed result or no emission leaves the
     * active order unchanged. Cached video details are reused without their original image URIs,
     * or an empty VideoDetails is used when the cache has none.
     */
    suspend fun modifyOrder(orderId: String) {
        order(orderId).firstOrNull()?.map {
            val cachedVideoDetails =
                videoDetailsCache.loadVideoDetails(orderId)?.copy(localOriginalImageUris = listOf())
                    ?: VideoDetails()
            // The order is set as REMOTE_CREATED, so checkForExistingRemoteOrderOrCreate will not
            // create it again. Going through updateActiveOrder cancels an upload whose video
            // details differ.
            updateActiveOrder(
                Order(
                    orderId = orderId,
                    remoteOrderDetails = it,
                    requestedTimeSlot = it.timeSlot,
                    userGeneratedContentId = it.userGeneratedContentId,
                    videoDetails = cachedVideoDetails,
                    timeSlotPackageDetails = it.timeSlotPackageDetails,
                    status = Order.Status.REMOTE_CREATED,
                ),
            )
        }
    }

    /**
     * With an id, allOrders only emits non-empty lists. With a null id, the first order of the
     * whole list is returned, and an empty list turns the NoSuchElementException from first() into
     * a failure result.
     */
    fun order(orderId: String?): Flow<Result<OrderDetails>> = allOrders(orderId)
        .map { orders -> runCatching { orders.first() } }
        .flowOn(Dispatchers.Default)

    /**
     * All orders except those still PROCESSING.
     */
    fun orderHistory(): Flow<List<OrderDetails>> = allOrders(null)
        .map {
            it.filter { orderState -> orderState.status != OrderDetails.Status.PROCESSING }
        }.flowOn(Dispatchers.Default)

    /**
     * Retrieves a Flow of the processing orders placed by the active User
     */
    fun processingOrderDetails(): Flow<List<OrderDetails>> = allOrders(null)
        .map {
            it.filter { orderState -> orderState.status == OrderDetails.Status.PROCESSING }
        }.flowOn(Dispatchers.Default)

    /**
     * Emits only after both flows have emitted. It is null when the order lookup failed, when the
     * order has no item, or when no product has the item's productId.
     */
    fun product(orderId: String): Flow<EvdeMexProduct?> =
        combine(order(orderId), products()) { order, products ->
            order.getOrNull()?.let { orderDetails ->
                products.find {
                    it.id == orderDetails.orderItem?.productId
                }
            }
        }

    /**
     * Retrieves a Flow of all the EvdeMexProducts that are currently available in the local realm
     * @return the Flow of all [EvdeMexProduct] items in the realm
     */
    fun products(): Flow<List<EvdeMexProduct>> {
        // Emits only after the catalog, the live stream events and the product details have each
        // emitted once.
        return combine(
            realmService.products(),
            realmService.liveStreamEvents(),
            realmService.productDetails(),
        ) { catalog, liveStream, details ->
            catalog.toEvdeMexProducts(liveStream, details)
        }.flowOn(Dispatchers.Default)
    }

    /**
     * Passes through the errors reported by RealmService without changing them.
     */
    fun realmErrors(): Flow<Throwable> = realmService.realmErrors()

    /**
     * Passes the orders that show the promo code applied, or removed when [promoCode] is null
     */
    internal fun filterActiveOrderForPromoCode(flow: Flow<OrderDetails>, promoCode: String?): Flow<OrderDetails> =
        ApplyPromoCodeFilterFlow(flow, promoCode, this)

    /**
     * Must run before submitPayment presents anything. Each call replaces the sheet, and every
     * sheet forwards its result into paymentSheetResult from a Main coroutine.
     */
    fun registerActivity(activity: ComponentActivity) {
        paymentSheet = PaymentSheet(activity) { paymentResult ->
            launchInMain {
                paymentSheetResult.emit(paymentResult)
            }
        }
    }

    /**
     * Any upload is cancelled first. The new active order keeps only the user generated content id
     * and the remote video URI of the old one; orders without that id, or lookups that fail, leave
     * the active order unchanged.
     */
    suspend fun reorder(orderId: String) {
        cancelUpload()
        order(orderId).firstOrNull()?.getOrNull()?.takeIf { it.userGeneratedContentId != null }?.let {
            activeOrderState.emit(
                Order(
                    userGeneratedContentId = it.userGeneratedContentId,
                    videoDetails = VideoDetails(
                        remoteVideoUri = it.remoteVideoUri,
                    ),
                ),
            )
        }
    }

    /**
     * Restores cached video details onto a remotely known active order. It emits directly rather
     * than through updateActiveOrder, so no upload is cancelled, and nothing changes when the
     * cache has no entry.
     */
    suspend fun resetModifiedActiveOrder() {
        activeOrderState.value?.let {
            it.orderId?.let { orderId ->
                videoDetailsCache.loadVideoDetails(orderId)?.let { videoDetails ->
                    activeOrderState.emit(it.copy(videoDetails = videoDetails))
                }
            }
        }
    }

    /**
     * Delegates to RealmService, which decides how the new App is applied.
     */
    fun resetRealm(app: App) {
        realmService.reset(app)
    }

    /**
     * Starts a new active order for the given video, abandoning the previous remote order if there is one.
     */
    suspend fun startNewOrder(
        videoUri: Uri?,
        originalImageUris: List<Uri> = listOf(),
        decoratedImages: List<Pair<Uri, String>> = listOf(),
    ) {
        // cancelUpload only launches its reset, and the new order emitted below may already be
        // active when that reset runs.
        cancelUpload()
        activeOrderState.value?.orderId?.let { oldOrderId ->
            abandonOrder(oldOrderId)
        }
        // Duration is null when there is no video URI, and 0 when VideoUtils cannot read one.
        activeOrderState.emit(
            Order(
                videoDetails = VideoDetails(
                    localVideoUri = videoUri,
                    originalDuration = videoUri?.let { VideoUtils.videoDuration(context, it) ?: 0L },
                    localOriginalImageUris = originalImageUris,
                    decoratedImages = decoratedImages,
                ),
            ),
        )
    }

    /**
     * The user and product checks throw at call time, before the flow is collected. When
     * collected, the flow waits for a REMOTE_CREATED order, which must carry a
     * userGeneratedContentId or the !! throws. Each submission id is then passed to
     * ChallengeVideoDetailsSaver.
     */
    fun submitOrderForChallenge(
        emailAddress: String,
        marketingOptIn: Boolean,
    ): Flow<String> {
        val realmUserId =
            realmService.getCurrentUserId() ?: throw IllegalStateException("No realm user id")
        val productId =
            currentProductId ?: throw IllegalStateException("No Challenge Product Selected")

        return activeOrderState
            .filter {
                it?.status == Order.Status.REMOTE_CREATED
            }
            .take(1)
            .transformLatest { order ->
                emitAll(
                    restController.submitChallenge(
                        realmUserId,
                        order!!.userGeneratedContentId!!,
                        productId,
                        emailAddress,
                        marketingOptIn,
                    ),
                )
            }
            .map { response ->
                response.submissionId
            }
            .onEach { submissionId ->
                ChallengeVideoDetailsSaver(this@EvdeMexRepository)(submissionId)
            }
    }

    /**
     * Waits for the paid order to be processed, then clears it from the active order
     */
    fun submitOrderWithPayment(
        orderId: String,
        lastOrderItemId: String?,
    ): Flow<OrderDetails> = allOrders(orderId)
        .filter {
            // No REST call is made here. The flow follows the Realm copy of the paid order, and
            // allOrders with an id already omits empty lists.
            it.isNotEmpty()
        }.map {
            it.first()
        }.filter {
            // A value passes only when its item id differs from lastOrderItemId. For example, with
            // last id a, details showing a are skipped and details showing b pass. There is no
            // take, so each later matching value passes too.
            it.orderId == orderId && it.orderItem?.id != lastOrderItemId
        }.onEach {
            // The active order is cleared only while it is still this order, so an order started
            // in the meantime is kept.
            if (activeOrderState.value?.orderId == orderId) {
                activeOrderState.emit(null)
            }
        }

    /**
     * Submits the order at no cost, then clears it from the active order once processed
     */
    fun submitOrderWithoutPayment(
        orderId: String,
        lastOrderItemId: String?,
    ): Flow<OrderDetails> {
        // Throws at call time when there is no Realm user. After the zero cost request,
        // transformLatest follows the Realm order, dropping failed lookups, and take(1) completes
        // the flow at the first order with a new item id.
        val realmUserId =
            realmService.getCurrentUserId() ?: throw IllegalStateException("No realm user id")
        return restController.submitZeroCostOrder(
            orderId,
            realmUserId,
        )
            .transformLatest {
                emitAll(
                    order(orderId).mapNotNull {
                        it.getOrNull()
                    },
                )
            }.filter {
                it.orderId == orderId && it.orderItem?.id != lastOrderItemId
            }.onEach {
                if (activeOrderState.value?.orderId == orderId) {
                    activeOrderState.emit(null)
                }
            }.take(1)
    }

    /**
     * The returned flow emits once: true for Completed and false for any other result, such as
     * Canceled or Failed.
     */
    fun submitPayment(
        clientSecret: String,
        configuration: PaymentSheet.Configuration,
    ): Flow<Boolean> {
        // Presentation is launched before the returned flow is collected. Because the shared flow
        // does not replay, the caller should collect promptly so the result is not missed.
        launchInMain {
            paymentSheet?.presentWithPaymentIntent(
                clientSecret,
                configuration,
            )
        }
        return paymentSheetResult
            .take(1)
            .map {
                when (it) {
                    is PaymentSheetResult.Completed -> true
                    else -> false
                }
            }
    }

    /**
     * An upload is cancelled only when the video details change. For example, changing only the
     * requested time slot keeps a running upload.
     */
    suspend fun updateActiveOrder(order: Order) {
        if (activeOrderState.value?.videoDetails != order.videoDetails) {
            cancelUpload()
        }
        activeOrderState.emit(order)
    }

    /**
     * Assigns the provided values to the current active order
     */
    suspend fun updateActiveOrder(
        videoUri: Uri? = null,
        userGeneratedContentId: String? = null,
        trimStart: Long? = null,
        trimEnd: Long? = null,
        scale: Float? = null,
        offset: Offset? = null,
        timeSlot: TimeSlot? = null,
        imglySettingsJson: String? = null,
        decoratedVideoUri: Uri? = null,
        localOriginalImageUris: List<Uri>? = null,
        decoratedImages: List<Pair<Uri, String>>? = null,
        timeSlotPackageDetails: TimeSlotPackageDetails? = null,
        clearPackageDetails: Boolean = false,
        uploadedLocalVideoUri: Uri? = null,
    ) {
        // Does nothing when there is no active order.
        val state = activeOrderState.value ?: return
        // Each argument is applied only when non-null, so null means keep the current value. A new
        // video URI also resets its duration, trim and editor settings.
        var videoDetails = updateIfNotNull(state.videoDetails, videoUri) {
            // a new video resets the edits made to the previous one
            copy(
                localVideoUri = videoUri,
                originalDuration = VideoUtils.videoDuration(context, videoUri!!) ?: 0L,
                trimStart = null,
                trimEnd = null,
                transformation = null,
                imglySettingsJson = null,
            )
        }
        videoDetails = updateIfNotNull(videoDetails, trimStart) { copy(trimStart = trimStart) }
        videoDetails = updateIfNotNull(videoDetails, trimEnd) { copy(trimEnd = trimEnd) }
        // Scale and offset each keep the other component of an existing transformation. For
        // example, scale 2 and offset (10, 0) in one call give VideoTransformation(2, (10, 0)),
        // because the offset step sees the new scale.
        videoDetails = updateIfNotNull(videoDetails, scale) { copy(transformation = VideoTransformation(scale, transformation?.offset)) }
        videoDetails = updateIfNotNull(videoDetails, offset) { copy(transformation = VideoTransformation(transformation?.scale, offset)) }
        videoDetails = updateIfNotNull(videoDetails, imglySettingsJson) {
            copy(
                imglySettingsJson = imglySettingsJson,
            )
        }
        videoDetails = updateIfNotNull(videoDetails, decoratedVideoUri) {
            copy(
                decoratedVideoUri = decoratedVideoUri,
            )
        }
        videoDetails = updateIfNotNull(videoDetails, localOriginalImageUris) {
            copy(
                localOriginalImageUris = localOriginalImageUris,
            )
        }
        videoDetails = updateIfNotNull(videoDetails, decoratedImages) {
            copy(
                decoratedImages = decoratedImages,
            )
        }
        videoDetails = updateIfNotNull(videoDetails, uploadedLocalVideoUri) {
            copy(
                uploadedLocalVideoUri = uploadedLocalVideoUri,
            )
        }
        // The order-level fields are applied after the video details have been rebuilt.
        var updatedOrder = state.copy(videoDetails = videoDetails)
        updatedOrder = updateIfNotNull(updatedOrder, userGeneratedContentId) {
            copy(
                userGeneratedContentId = userGeneratedContentId,
            )
        }
        updatedOrder = updateIfNotNull(updatedOrder, timeSlot) {
            copy(requestedTimeSlot = timeSlot)
        }
        // clearPackageDetails takes priority: when it is true, any timeSlotPackageDetails passed
        // in the same call is ignored.
        updatedOrder = if (clearPackageDetails) {
            updatedOrder.copy(timeSlotPackageDetails = null)
        } else {
            updateIfNotNull(updatedOrder, timeSlotPackageDetails) {
                copy(
                    timeSlotPackageDetails = timeSlotPackageDetails,
                )
            }
        }
        // Compared against the current state, so updates that only touch order-level fields, such
        // as the time slot, leave the upload running.
        if (activeOrderState.value?.videoDetails != updatedOrder.videoDetails) {
            cancelUpload()
        }
        activeOrderState.emit(updatedOrder)
    }

    /**
     * The upload is launched before the user check, so it is attempted even when this throws. The
     * returned flow waits for a REMOTE_CREATED order and a current product emission; the pair only
     * gates the single updateOrder call and is not used in the request.
     */
    fun updateRemoteActiveOrder(
        orderId: String,
        timeSlot: TimeSlot,
        userGeneratedContentId: String?,
        emailAddress: String?,
        emailSubscription: Boolean?,
        legalAgreementId: String?,
    ): Flow<UpdateOrderResponse> {
        launchInMain {
            uploadVideoForActiveOrder()
        }
        val realmUserId =
            realmService.getCurrentUserId() ?: throw IllegalStateException("No realm user id")
        return combine(
            activeOrderState.filter { it?.status == Order.Status.REMOTE_CREATED },
            currentProduct().map { it?.id },
        ) { order, productId -> order to productId }
            .take(1)
            .transformLatest {
                emitAll(
                    restController
                        .updateOrder(
                            orderId = orderId,
                            realmUserId = realmUserId,
                            timeSlot = timeSlot,
                            request = OrderRequest(
                                timeSlotId = timeSlot.id,
                                userGeneratedContentId = userGeneratedContentId,
                                emailSubscription = emailSubscription,
                                emailAddress = emailAddress,
                                legalAgreementId = legalAgreementId,
                            ),
                        ),
                )
            }
    }

    /**
     * Takes the first active order that has an id. It then reads the current active order and
     * expects its remote details, order item, requested time slot and user generated content id to
     * be set, since each is dereferenced with !!. Finally it follows the updated order in Realm,
     * emits the first successful lookup, and clears the active order.
     */
    fun updateSubmittedOrder(): Flow<OrderDetails> =
        activeOrderState
            .mapNotNull { it?.orderId }
            .take(1)
            .flatMapLatest { orderId ->
                currentActiveOrder()!!.let { order ->
                    restController.updateOrderItem(orderId, order.remoteOrderDetails!!.orderItem!!.id, order.requestedTimeSlot!!, order.userGeneratedContentId!!)
                }
            }
            .flatMapLatest { response -> order(response.id) }
            .filter { it.isSuccess }
            .map { it.getOrThrow() }
            .onEach { activeOrderState.emit(null) }
            .take(1)

    /**
     * Returns without uploading when an upload is active, when there is no active order, when
     * there is no decorated video or it has no path, or when that decorated video is already
     * marked as uploaded.
     */
    fun uploadVideoForActiveOrder(retry: Boolean = false) {
        if (uploadJob?.isActive == true) return
        var currentOrder = currentActiveOrder() ?: return
        val localVideoUri = currentOrder.videoDetails.decoratedVideoUri ?: return
        val decoratedVideoPath = localVideoUri.path ?: return
        if (currentOrder.videoDetails.uploadedLocalVideoUri == localVideoUri) {
            return
        }
        val userId = realmService.getCurrentUserId()
        // Without a Realm user, an error progress is posted instead of starting an upload.
        if (userId == null) {
            launchInMain {
                uploadProgressState.emit(
                    UploadProgress(currentOrder, 0.0f, IllegalStateException("No realm user id")),
                )
            }
            return
        }
        launchInMain {
            uploadProgressState.emit(UploadProgress(currentOrder, 0.0f))
        }

        // The session response supplies the user generated content id and the upload URL. With
        // retry set, the uploaded URI is not marked when the session is created.
        uploadJob = launchInMain {
            restController
                .createUploadSession(userId, null)
                .onEach {
                    // Starts from the latest active order, so edits made since the upload began
                    // are kept.
                    currentOrder = (activeOrderState.value ?: currentOrder).copy(userGeneratedContentId = it.userGeneratedContentId)
                    if (!retry) {
                        activeOrderState.emit(
                            currentOrder.copy(
                                videoDetails = currentOrder.videoDetails.copy(
                                    uploadedLocalVideoUri = localVideoUri,
                                ),
                            ),
                        )
                    }
                }.transformLatest {
                    // Each upload emission is reduced to its progress and error. transformLatest
                    // restarts the upload if the session flow emits again.
                    emitAll(restController.uploadVideo(File(decoratedVideoPath), it.url).map { upload -> upload.progress to upload.error })
                }.flowOn(ioCoroutineContext)
                .catch {
                    // On failure the uploaded URI is cleared and a progress with null value and
                    // the error is posted.
                    activeOrderState.emit(
                        currentOrder.copy(
                            videoDetails = currentOrder.videoDetails.copy(
                                uploadedLocalVideoUri = null,
                            ),
                        ),
                    )
                    uploadProgressState.emit(UploadProgress(currentOrder, null, it))
                }.collect(
                    object : FlowCollector<Pair<Float?, Throwable?>> {
                        override suspend fun emit(value: Pair<Float?, Throwable?>) {
                            // Each emission updates the latest active order (edits made since the
                            // upload started, such as the air time, are kept).
                            currentOrder = (activeOrderState.value ?: currentOrder).copy(userGeneratedContentId = currentOrder.userGeneratedContentId)
                            activeOrderState.emit(
                                currentOrder.copy(
                                    videoDetails = currentOrder.videoDetails.copy(
                                        uploadedLocalVideoUri = if (value.first == 1.0f) {
                                            localVideoUri
                                        } else {
                                            null
                                        },
                                    ),
                                ),
                            )
                            uploadProgressState.emit(
                                UploadProgress(
                                    currentOrder,
                                    value.first,
                                    value.second,
                                    value.first == 1.0f,
                                ),
                            )
                        }
                    },
                )
        }
    }

    /**
     * progress is null after a failure, and complete is true only when progress reached 1.0.
     */
    data class UploadProgress(
        val order: Order,
        val progress: Float?,
        val error: Throwable? = null,
        val complete: Boolean = false,
    )

    data class VideoSettings(
        val width: Int,
        val height: Int,
        val orientationInDegrees: Int,
        val encoder: String? = null,
        val decoder: String? = null,
    )
}

/**
 * Applies [update] to [target] only when [value] is given
 */
internal inline fun <T> updateIfNotNull(target: T, value: Any?, update: T.() -> T): T =
    if (value != null) target.update() else target
