package com.jalrovio.android.module.evdemex.data

import com.jalrovio.android.module.evdemex.data.rest.model.CreateUploadSessionResponse

import timber.log.Timber

/*
 * Update Order -> userGeneratedContentId
 * If [upload] is set and [Order.status] is init
 * -> Create the remote active order for the requested time slot, logging any failure
 *
 * @param response Server response
 */
class UploadSessionLambda(
	private val repository: EvdeMexRepository,
	private val upload: Boolean,
	private val order: Order
) {
	suspend operator fun invoke(response: CreateUploadSessionResponse) {
		repository.launchInMain {
			// The content id is stored before the checks below, so it is saved even when no upload
			// is wanted or the order is past INIT.
			repository.updateActiveOrder(
				userGeneratedContentId = response.userGeneratedContentId
			)
			if (!upload) {
				return@launchInMain
			}
			if (order.status != Order.Status.INIT) {
				return@launchInMain
			}
			// A failure here is only logged; the content id update above still stands and nothing
			// is rethrown.
			try {
				repository.createRemoteActiveOrder(order.requestedTimeSlot)
			} catch (t: Throwable) {
				Timber.e(t)
			}
		}
	}
}
