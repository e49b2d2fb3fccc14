/*
 * Drives the evdemex repository and module end to end against the test server, whose stored
 * objects the tests read and change through server.state. The helpers build on one another.
 * createdOrder loads products, starts a local order and waits for the server to confirm it.
 * uploadedContent attaches a generated video and waits for its bytes to reach the server, and
 * submittedOrder prices, discounts and submits that order. Each test then checks the repository's
 * view of the active order against the server's records, polling flows through latest, all and
 * await because results arrive asynchronously.
 */
package com.jalrovio.android.module.evdemex

import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import com.jalrovio.android.module.common.data.User
import com.jalrovio.android.module.common.exception.RestException
import com.jalrovio.android.module.evdemex.ui.utils.isModifiedOrder
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import io.realm.kotlin.mongodb.Credentials
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexNavigator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.java.KoinJavaComponent.getKoin

class EvdeMexModuleTest : EvdeMexTest() {

    /**
     * Looks up the server's record of an order by id; the !! fails the test at once if the server
     * never stored it.
     */
    private fun serverOrder(id: String) = server.state.find("Order", id)!!

    /** Starts an order and waits until the server has created it. */
    private fun createdOrder(): Order {
        // Loads the catalog first; the order is started only after products() has returned.
        products()
        runBlocking {
            // Starting only creates the order locally; the second call asks the server for it, so
            // the status passes through further states (INIT, then REMOTE_CREATION_REQUESTED)
            // before REMOTE_CREATED.
            repository.startNewOrder(null)
            repository.checkForExistingRemoteOrderOrCreate()
        }
        // Polls until the active order reports REMOTE_CREATED, so callers get an order the server
        // already knows, with its orderId set.
        return await { repository.currentActiveOrder()?.takeIf { it.status == Order.Status.REMOTE_CREATED } }
    }

    @Test
    fun startSyncsCatalogInventoryAndLiveStreamsThroughKoin() {
        // The module registers its navigator in Koin under KOIN_QUALIFIER; the check is that the
        // EvdeMex implementation is the one resolved.
        assertTrue(getKoin().get<Navigator>(KOIN_QUALIFIER) is EvdeMexNavigator)
        // The fields asserted below come from the server's product records after the catalog sync:
        // duration, subtitle, tag group names and the product type.
        val birthday = products().first { it.id == "prod-birthday" }
        assertEquals(15_000L, birthday.videoDuration)
        assertEquals("Celebrate big", birthday.subtitle)
        assertEquals(listOf("Occasion"), birthday.tagGroups?.map { it.displayName })
        assertEquals(EvdeMexProduct.EvdeMexType.CHALLENGE, products().first { it.id == "prod-challenge" }.evdeMexType)

        // Selecting a product drives currentProductTimeSlotGroups; the read is polled until a
        // non-empty list arrives, as an earlier emission may be empty or null.
        module.setProductId("prod-birthday")
        val read = repository.currentProductTimeSlotGroups().latest()
        val groups = await { read()?.takeIf { it.isNotEmpty() } }
        // The birthday product has two SKUs in this order, and every slot of the last one, the
        // bundle, carries three plays.
        assertEquals(listOf("sku-single", "sku-bundle"), groups.map { it.skuId })
        assertTrue(groups.last().timeSlots.all { it.numPlays == 3 })
        // Live stream events are synced along with the catalog; exactly one event is expected.
        val events = module.liveStreamEvents().latest()
        assertEquals(1, await { events()?.takeIf { it.isNotEmpty() } }.size)
    }

    /** Puts a decorated video on the active order and uploads it; returns its content id. */
    private fun uploadedContent(): String {
        // 200_000 bytes where byte i is i truncated to a byte; the same size is checked on the
        // server in uploadSendsTheFileToTheSessionUrlWithProgress.
        val video = File(context.cacheDir, "decorated.mp4").apply { writeBytes(ByteArray(200_000) { it.toByte() }) }
        runBlocking { repository.updateActiveOrder(decoratedVideoUri = Uri.fromFile(video)) }
        // lets the cancellation of the previous video's upload run first
        shadowOf(Looper.getMainLooper()).idle()
        // The progress read is taken before the upload starts, so no emission is missed between
        // starting it and reading.
        val progress = repository.activeUploadProgress().latest()
        repository.uploadVideoForActiveOrder()
        // Waits for progress to reach exactly 1f, the completed value.
        await { progress()?.takeIf { it.progress == 1f } }
        // The upload sets the content id on the active order; the !! fails the test if it did not.
        val contentId = repository.currentActiveOrder()!!.userGeneratedContentId!!
        // the last bytes are written before the server has answered
        await { server.state.find("Upload", contentId)!!["size"].asInt.takeIf { it > 0 } }
        return contentId
    }

    /** An order with uploaded content and a time slot, placed at zero cost through a promo code. */
    private fun submittedOrder(): OrderDetails {
        val order = createdOrder()
        val contentId = uploadedContent()
        module.setProductId("prod-birthday")
        val slots = repository.availableTimeSlotsForCurrentProduct().latest()
        val slot = await { slots()?.firstOrNull()?.timeSlots?.firstOrNull() }
        runBlocking { repository.updateActiveOrder(timeSlot = slot) }
        // Pushes the chosen slot and uploaded content to the server order; awaitFirst blocks until
        // the first result.
        repository.updateRemoteActiveOrder(order.orderId!!, slot, contentId, "fan@example.com", true, null).awaitFirst()
        // The server computes the prices; the wait is for details matching the chosen slot, not an
        // earlier pricing of the order.
        val priced = await { repository.currentActiveOrder()?.remoteOrderDetails?.takeIf { it.timeSlot?.id == slot.id } }
        // 2500 is the undiscounted total for this slot. FREESHOUT below brings it to 0, and a zero
        // total is what submitOrderWithoutPayment accepts; 1500 is refused with 402 in the promo
        // code test.
        assertEquals(2500, priced.total)

        val discounted = repository.applyPromoCodeToActiveOrder("FREESHOUT").awaitFirst()!!
        assertEquals("FREESHOUT", discounted.promoCode)
        assertEquals(0, discounted.total)
        // on the main thread, as the checkout presenter collects it, beside the order details' tracking
        return repository.submitOrderWithoutPayment(order.orderId!!, discounted.orderItem?.id).awaitFirst(Dispatchers.Main)
    }

    @Test
    fun orderIsCreatedPricedDiscountedAndSubmittedAtZeroCost() {
        val submitted = submittedOrder()
        // Submission moves the order to PROCESSING, records the realm user on the server order and
        // clears the local active order.
        assertEquals(OrderDetails.Status.PROCESSING, submitted.status)
        assertEquals(realmApp.currentUser!!.id, serverOrder(submitted.orderId)["realmUserId"].asString)
        assertNull(repository.currentActiveOrder())
    }

    @Test
    fun uploadSendsTheFileToTheSessionUrlWithProgress() {
        // An order is created before uploading, as uploadedContent reads the active order's
        // content id.
        createdOrder()
        // Collects every progress emission from here on, so the whole sequence can be checked.
        val progress = module.uploadProgress().all()
        val contentId = uploadedContent()
        assertEquals(200_000, server.state.find("Upload", contentId)!!["size"].asInt)
        // The list is filled from another thread, so it is read under its own lock; the wait ends
        // once the final 1f value has been collected.
        val values = await { synchronized(progress) { progress.mapNotNull { it?.progress }.takeIf { 1f in it } } }
        // Progress must never go backwards: sorting a non-decreasing list leaves it unchanged.
        assertEquals(values.sorted(), values)
        assertTrue(progress.all { it?.error == null })
    }

    @Test
    fun aFinishedUploadIsNoLongerInProgress() {
        createdOrder()
        uploadedContent()
        // Polled until the flag reads false after the upload has finished.
        await { repository.isUploadInProgress.takeIf { !it } }
    }

    @Test
    fun challengeEntryIsSubmittedWithTheUploadedContent() {
        // The product is chosen before the order is created, so the order is a challenge entry.
        module.setProductId("prod-challenge")
        createdOrder()
        val contentId = uploadedContent()
        // Challenge entries skip pricing and payment. The submission returns a server submission
        // id, and that record must reference the uploaded content.
        val submissionId = repository.submitOrderForChallenge("fan@example.com", true).awaitFirst(Dispatchers.Main)
        assertEquals(contentId, server.state.find("ChallengeSubmission", submissionId)!!["contentId"].asString)
        // The active order is cleared afterwards, checked by polling.
        await { repository.currentActiveOrder() == null }
    }

    @Test
    fun submittedOrderIsModifiedAndReordered() {
        val submitted = submittedOrder()
        // the server moves the order only to an available slot
        server.state.update("ScheduleInventory") { list -> list.forEach { it.addProperty("status", "AVAILABLE") } }
        // modifyOrder loads the submitted order back as the active order, marked as a
        // modification.
        runBlocking { repository.modifyOrder(submitted.orderId) }
        val modified = await { repository.currentActiveOrder() }
        assertTrue(modified.isModifiedOrder)
        // Any slot other than the submitted one is picked, so the change is visible on the server.
        val other = repository.availableTimeSlotsForCurrentProduct().awaitFirst()
            .flatMap { it.timeSlots }.first { it.id != submitted.timeSlot?.id }
        runBlocking { repository.updateActiveOrder(timeSlot = other) }
        // Sends the modified order; the server order's first item metadata is then polled until it
        // names the new slot.
        repository.updateSubmittedOrder().awaitFirst(Dispatchers.Main)
        await {
            serverOrder(submitted.orderId)["items"].asJsonArray[0].asJsonObject["metadata"].asJsonObject["scheduleInventoryId"]
                .asString.takeIf { it == other.id }
        }
        // Updating a submitted order ends the local active order.
        assertNull(repository.currentActiveOrder())

        // Reorder starts a new local order from the submitted one, with the same content but no
        // server order id yet.
        runBlocking { repository.reorder(submitted.orderId) }
        val reorder = await { repository.currentActiveOrder() }
        assertEquals(submitted.userGeneratedContentId, reorder.userGeneratedContentId)
        assertNull(reorder.orderId)
    }

    @Test
    fun paymentEndsUnpaidUnlessTheTestReportsItCompleted() {
        // The payment sheet is launched from the registered, resumed activity; the test waits
        // until an activity has been started from it.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).create()
        module.registerActivity(activity.get())
        activity.start().resume()
        val configuration = PaymentSheet.Configuration("TSX")

        // The result read stays null until a PaymentSheetResult is emitted on paymentSheetResult.
        val unpaid = repository.submitPayment("pi_stand_in_secret", configuration).latest()
        await { shadowOf(activity.get()).nextStartedActivity }
        assertNull(unpaid())
        // the result flow keeps nothing for late collectors
        await { repository.paymentSheetResult.subscriptionCount.value.takeIf { it > 0 } }
        // Canceled maps to false.
        runBlocking { repository.paymentSheetResult.emit(PaymentSheetResult.Canceled) }
        assertEquals(false, await { unpaid() })

        val paid = repository.submitPayment("pi_stand_in_secret", configuration).latest()
        // Waits for a collector again, since the second submitPayment subscribes afresh.
        await { repository.paymentSheetResult.subscriptionCount.value.takeIf { it > 0 } }
        // Completed maps to true.
        runBlocking { repository.paymentSheetResult.emit(PaymentSheetResult.Completed) }
        assertEquals(true, await { paid() })
    }

    @Test
    fun anonymousOrdersMoveToTheAccountAtSignIn() {
        val order = createdOrder()
        // Order history is observed so the anonymous order is known to be listed before sign-in.
        val history = repository.orderHistory().latest()
        await { history()?.takeIf { list -> list.any { it.orderId == order.orderId } } }

        // Issues a JWT for an account on the server and logs in to realm with it.
        val account = server.signIn.account("fan@example.com")
        val token = server.signIn.credentials(account, "https://stand-in", null, "app", null)["access_token"].asString
        val user = runBlocking { realmApp.login(Credentials.jwt(token)) }
        // Emitting the signed-in user starts the move; the server order is polled until its
        // realmUserId becomes the new user's id.
        userFlow.tryEmit(User(user.id, User.Type.JWT_TOKEN))
        await { serverOrder(order.orderId!!)["realmUserId"].asString.takeIf { it == user.id } }
    }

    @Test
    fun cancellingTheActiveOrderAbandonsItOnTheServer() {
        val order = createdOrder()
        // Cancelling marks the server order ABANDONED and clears the local active order.
        repository.cancelActiveOrder()
        await { serverOrder(order.orderId!!)["status"].asString.takeIf { it == "ABANDONED" } }
        assertNull(repository.currentActiveOrder())
    }

    @Test
    fun failedRemoteCreationGoesBackToInitAndIsRetried() {
        products()
        // The id of one server schedule inventory entry, marked SOLD_OUT below so that remote
        // creation with this slot fails.
        val soldOutId = "6750a0000000000000000028"
        val inventory = repository.availableTimeSlots().latest()
        // The slot object is read from the inventory while it is still available.
        val slot = await { inventory()?.flatMap { it.timeSlotGroups }?.flatMap { it.timeSlots }?.firstOrNull { it.id == soldOutId } }
        // The server inventory is changed only after the slot has been captured.
        server.state.update("ScheduleInventory") { list -> list.first { it["_id"].asString == soldOutId }.addProperty("status", "SOLD_OUT") }
        // The finally block restores the inventory status even when an assertion fails.
        try {
            runBlocking { repository.startNewOrder(null) }
            runBlocking { repository.updateActiveOrder(timeSlot = slot) }
            // Collects every active order status from here on; the order is already INIT, which is
            // the first entry expected.
            val statuses = repository.activeOrder().all()
            runBlocking { repository.checkForExistingRemoteOrderOrCreate() }
            // Waits for three statuses: INIT, REMOTE_CREATION_REQUESTED, then INIT again after the
            // server refuses the sold-out slot.
            await { synchronized(statuses) { statuses.mapNotNull { it?.status }.takeIf { it.size >= 3 } } }
            assertEquals(
                listOf(Order.Status.INIT, Order.Status.REMOTE_CREATION_REQUESTED, Order.Status.INIT),
                synchronized(statuses) { statuses.mapNotNull { it?.status } },
            )
        } finally {
            server.state.update("ScheduleInventory") { list -> list.first { it["_id"].asString == soldOutId }.addProperty("status", "AVAILABLE") }
        }
        // With the slot available again, retrying creation succeeds, and the local order id must
        // be one of the server's Order ids.
        runBlocking { repository.checkForExistingRemoteOrderOrCreate() }
        assertTrue(await { repository.currentActiveOrder()?.orderId } in server.state.objects("Order").map { it["_id"].asString })
    }

    @Test
    fun promoCodeIsRefusedAppliedAsAmountOffAndRemoved() {
        val order = createdOrder()
        module.setProductId("prod-birthday")
        val slots = repository.availableTimeSlotsForCurrentProduct().latest()
        val slot = await { slots()?.firstOrNull()?.timeSlots?.firstOrNull() }
        runBlocking { repository.updateActiveOrder(timeSlot = slot) }
        // Prices the order on the server with only a slot, without content or email, before promo
        // codes are tried.
        repository.updateRemoteActiveOrder(order.orderId!!, slot, null, null, null, null).awaitFirst()

        // An unknown code fails with a RestException carrying 404.
        val refused = runCatching { repository.applyPromoCodeToActiveOrder("NOPE").awaitFirst() }.exceptionOrNull()
        assertEquals(404, (refused as RestException).responseCode)
        val tenOff = repository.applyPromoCodeToActiveOrder("TENOFF").awaitFirst()!!
        // TENOFF takes 1000 off the 2500 total, giving 1500.
        assertEquals(1500, tenOff.total)
        // A nonzero total can't be submitted without payment; the server answers 402.
        val notFree = runCatching { repository.submitOrderWithoutPayment(order.orderId!!, tenOff.orderItem?.id).awaitFirst() }
        assertEquals(402, (notFree.exceptionOrNull() as RestException).responseCode)
        // A null code removes the promo and restores the 2500 total.
        val removed = repository.applyPromoCodeToActiveOrder(null).awaitFirst()!!
        assertNull(removed.promoCode)
        assertEquals(2500, removed.total)
    }
}
