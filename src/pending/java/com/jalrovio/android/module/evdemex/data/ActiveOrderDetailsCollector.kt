/*
 * Suspends while collecting the repository's active order details, passing each value to an
 * OrderUpdater.
 */
package com.jalrovio.android.module.evdemex.data

internal class ActiveOrderDetailsCollector(private val repository: EvdeMexRepository) {
    suspend operator fun invoke() = repository.activeOrderDetails.collect(OrderUpdater(repository))
}
