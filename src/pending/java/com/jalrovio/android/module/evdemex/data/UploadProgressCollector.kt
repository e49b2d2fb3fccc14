/*
 * Mirrors each upload update into the repository's progress state, using the given order when none
 * is active. Once an update is complete, it clears the upload job, ends the upload session event
 * and stores the uri on the active order.
 */
package com.jalrovio.android.module.evdemex.data

import android.net.Uri

import com.jalrovio.android.module.evdemex.data.rest.UploadProgress

import kotlinx.coroutines.flow.FlowCollector

class UploadProgressCollector(
	private val repository: EvdeMexRepository,
	private val order: Order,
	private val uri: Uri
) : FlowCollector<UploadProgress> {
	/**
	 * For example, a progress of 0.5 is published as 0.1 + 0.445 = 0.545.
	 */
	override suspend fun emit(value: UploadProgress) {
		// upload progress is mapped into the range from 0.1 to 0.99
		repository.uploadProgressState.emit(
			EvdeMexRepository.UploadProgress(
				order = (repository.currentActiveOrder() ?: order),
				percentage = 0.1f + (0.89f * value.progress),
				error = value.error,
				complete = value.complete
			)
		)
		// Incomplete updates only publish progress.
		if (!value.complete) {
			return
		}
		repository.uploadJob = null
		repository.delegate.endSessionEvent("UPLOAD_VIDEO")
		repository.updateActiveOrder(uri = uri)
	}
}
