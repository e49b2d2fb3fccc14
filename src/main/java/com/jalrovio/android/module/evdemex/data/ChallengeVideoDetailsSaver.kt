package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/*
 * Put the active order's video details into [repository.videoDetailsCache]
 * Emits null into the active order flow
 */
class ChallengeVideoDetailsSaver(
	private val repository: EvdeMexRepository
) {
	suspend operator fun invoke(submissionId: String) {
		// Runs on the main thread and completes before invoke returns.
		withContext(Dispatchers.Main) {
			repository.currentActiveOrder()?.let { order ->
				repository.videoDetailsCache.addVideoDetails(
					"evdeMex_videoDetailsCache_challengeKey",
					order.videoDetails
				)
			}
			// The active order is cleared only after its details were read and cached above.
			repository.activeOrderState.emit(null)
		}
	}
}
