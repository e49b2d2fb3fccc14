/*
 * Applies promoCode to the active order, or removes the code when it is null, then emits the
 * refreshed order details once. The current user id is passed as the bearer to the REST call; if
 * no user id is set, the function throws before collecting anything. Only the first non-null
 * active details start the request, so later updates never repeat it.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.take

internal suspend fun applyPromoCodeFlatMapLatest(
        collector: FlowCollector<OrderDetails>,
        repository: EvdeMexRepository,
        promoCode: String?,
        value: Boolean
    ) {
        collector.emitAll(
            repository.realmService.currentUserId?.let { bearer ->
                repository.activeOrderDetails().filterNotNull().take(1)
                    .flatMapLatest { orderDetails ->
                        // Apply promo code, or remove it when none is given
                        promoCode?.let {
                            repository.restController.applyPromoCode(
                                orderDetails.orderId,
                                bearer,
                                it
                            )
                        } ?: repository.restController.removePromoCode(
                            orderDetails.orderId,
                            bearer
                        )
                    }
                    .flatMapLatest { // Once the order is updated, return the matching active order.
                        // Takes a single result from the refreshed, promo-filtered active details
                        // so emitAll returns instead of waiting for more.
                        repository.filterActiveOrderForPromoCode(repository.activeOrderDetails().filterNotNull(), promoCode)
                            .take(1)
                    }
            } ?: throw IllegalStateException("No active order with id")
        )
    }
