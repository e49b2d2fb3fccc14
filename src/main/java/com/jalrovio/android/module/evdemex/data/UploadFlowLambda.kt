package com.jalrovio.android.module.evdemex.data

import com.jalrovio.android.module.evdemex.data.rest.UploadProgress
import com.jalrovio.android.module.evdemex.data.rest.model.CreateUploadSessionResponse

import java.io.File

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/*
 * Starts the upload session event
 * Uploads the file at [path] to the url of the response and emits its progress into [collector]
 *
 * @param response Upload session holding the target upload url
 */
class UploadFlowLambda(
	private val repository: EvdeMexRepository,
	private val path: String,
) {
	suspend operator fun invoke(
		collector: FlowCollector<UploadProgress>,
		response: CreateUploadSessionResponse,
	) {
		// The event name must match the one UploadProgressCollector ends when progress completes.
		repository.delegate.startSessionEvent("UPLOAD_VIDEO")
		// This suspends until the upload flow finishes, forwarding every progress value.
		collector.emitAll(
			repository.restController.uploadVideo(
				file = File(path),
				remoteUrl = response.url
			)
		)
	}
}
