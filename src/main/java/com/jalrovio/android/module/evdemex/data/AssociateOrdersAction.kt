/*
 * Asks the repository's REST controller to associate the order ids with the owner and session,
 * waiting only for the first value the returned flow emits.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.first

import timber.log.Timber

class AssociateOrdersAction(
    private val repository: EvdeMexRepository,
    private val ownerId: String,
    private val sessionToken: String,
    private val orderIds: List<String>
) {

    suspend operator fun invoke() {
        try {
            repository.restController.associateOrders(ownerId, sessionToken, orderIds).first()
        } catch (e: Throwable) {
            Timber.e(e)
        }
    }
}
