/*
 * Converts any thrown error into a SubmissionComplete action and emits it on the receiving flow
 * collector.
 */
package com.jalrovio.android.module.evdemex.ui.screen.challenge.submission

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Any?>.SubmissionErrorHandler(error: Throwable) {
    emit(SubmissionAction.SubmissionComplete(error))
}
