package com.jalrovio.android.module.evdemex

import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexNavigator
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.java.KoinJavaComponent.getKoin

class EvdeMexModuleTest : EvdeMexTest() {

    private fun serverOrder(id: String) = server.state.find("Order", id)!!

    /** Starts an order and waits until the server has created it. */
    private fun createdOrder(): Order {
        products()
        runBlocking {
            repository.startNewOrder(null)
            repository.checkForExistingRemoteOrderOrCreate()
        }
        return await { repository.currentActiveOrder()?.takeIf { it.status == Order.Status.REMOTE_CREATED } }
    }

    @Test
    fun startSyncsCatalogInventoryAndLiveStreamsThroughKoin() {
        assertTrue(getKoin().get<Navigator>(KOIN_QUALIFIER) is EvdeMexNavigator)
        val birthday = products().first { it.id == "prod-birthday" }
        assertEquals(15_000L, birthday.videoDuration)
        assertEquals("Celebrate big", birthday.subtitle)
        assertEquals(listOf("Occasion"), birthday.tagGroups?.map { it.displayName })
        assertEquals(EvdeMexProduct.EvdeMexType.CHALLENGE, products().first { it.id == "prod-challenge" }.evdeMexType)

        module.setProductId("prod-birthday")
        val read = repository.currentProductTimeSlotGroups().latest()
        val groups = await { read()?.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("sku-single", "sku-bundle"), groups.map { it.skuId })
        assertTrue(groups.last().timeSlots.all { it.numPlays == 3 })
        val events = module.liveStreamEvents().latest()
        assertEquals(1, await { events()?.takeIf { it.isNotEmpty() } }.size)
    }

    @Test
    fun orderIsCreatedPricedDiscountedAndSubmittedAtZeroCost() {
        val order = createdOrder()
        assertEquals(realmApp.currentUser!!.id, serverOrder(order.orderId!!)["realmUserId"].asString)

        module.setProductId("prod-birthday")
        val slots = repository.availableTimeSlotsForCurrentProduct().latest()
        val slot = await { slots()?.firstOrNull()?.timeSlots?.firstOrNull() }
        runBlocking { repository.updateActiveOrder(timeSlot = slot) }
        repository.updateRemoteActiveOrder(order.orderId!!, slot, null, "fan@example.com", true, null).awaitFirst()
        val priced = await { repository.currentActiveOrder()?.remoteOrderDetails?.takeIf { it.timeSlot?.id == slot.id } }
        assertEquals(2500, priced.total)

        val discounted = repository.applyPromoCodeToActiveOrder("FREESHOUT").awaitFirst()!!
        assertEquals("FREESHOUT", discounted.promoCode)
        assertEquals(0, discounted.total)

        val submitted = repository.submitOrderWithoutPayment(order.orderId!!, discounted.orderItem?.id).awaitFirst()
        assertEquals(OrderDetails.Status.PROCESSING, submitted.status)
        assertNull(repository.currentActiveOrder())
    }

    @Test
    fun cancellingTheActiveOrderAbandonsItOnTheServer() {
        val order = createdOrder()
        repository.cancelActiveOrder()
        await { serverOrder(order.orderId!!)["status"].asString.takeIf { it == "ABANDONED" } }
        assertNull(repository.currentActiveOrder())
    }
}
