/*
 * Maps each submit-challenge response to its submission id, collecting the source anew for every
 * collector of this flow.
 */
package com.jalrovio.android.module.evdemex.data

import com.jalrovio.android.module.evdemex.data.rest.model.SubmitChallengeResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ChallengeSubmissionIdFlow(
    private val source: Flow<SubmitChallengeResponse>)
    : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        // One id is emitted per response, in source order, with nothing filtered out.
        source.collect { collector.emit(it.submissionId) }
    }
}
