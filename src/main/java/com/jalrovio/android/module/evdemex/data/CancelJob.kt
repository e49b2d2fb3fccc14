/*
 * Cancels any running upload job and drops its reference, so a repeat call does nothing.
 */
package com.jalrovio.android.module.evdemex.data

fun CancelJob(repository: EvdeMexRepository) {
    repository.uploadJob?.cancel()
    repository.uploadJob = null
}
