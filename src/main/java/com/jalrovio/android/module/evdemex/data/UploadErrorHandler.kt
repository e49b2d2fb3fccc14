package com.jalrovio.android.module.evdemex.data

import com.jalrovio.android.module.evdemex.data.rest.UploadProgress

import kotlinx.coroutines.flow.FlowCollector

import timber.log.Timber

/*
 * Logs the upload error and emits it as a completed upload progress
 *
 * @param order Order used when there is no active order
 */
class UploadErrorHandler(
	private val repository: EvdeMexRepository,
	private val order: Order
) {
	suspend operator fun invoke(
		collector: FlowCollector<UploadProgress>,
		error: Throwable
	) {
		Timber.e(error)
		repository.launchInMain {
			// An error is reported as complete with a null progress, so observers see the upload
			// as ended. Without an active order, the given order is used.
			repository.uploadProgressState.emit(
				EvdeMexRepository.UploadProgress(
					order = repository.currentActiveOrder() ?: order,
					progress = null,
					error = error,
					complete = true
				)
			)
		}
	}
}
