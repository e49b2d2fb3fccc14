/*
 * Fits the shape of a Flow transform: for each order and product pair it asks the REST controller
 * to update the order, then re-emits each result as id, total in cents and provider secret.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

class UpdateRemoteActiveOrderTransform(
    private val repository: EvdeMexRepository,
    private val firstName: String,
    private val lastName: String,
    private val inventoryId: TimeSlot,
    private val contentId: String?,
    private val locationId: String,
    private val subscribeToEmail: Boolean?,
    private val deviceId: String
) : suspend (FlowCollector<UpdateOrderResponse>, Pair<Order?, EvdeMexProduct>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<UpdateOrderResponse>, pair: Pair<Order?, EvdeMexProduct>) {
        val (order, product) = pair

        // The constructor's content id takes priority, and the order's own id is used only when it
        // is null, so a null order or order id then throws NullPointerException.
        val flow = repository.restController.updateOrder(
            firstName,
            lastName,
            product,
            inventoryId,
            contentId ?: order!!.userGeneratedContentId!!,
            locationId,
            subscribeToEmail,
            deviceId,
        )

        // emitAll forwards every mapped response from the update flow to the collector.
        flow.map {
            UpdateOrderResponse(it.id, it.totalCents, it.paymentDetails.providerSecret)
        }.let { collector.emitAll(it) }
    }
}
