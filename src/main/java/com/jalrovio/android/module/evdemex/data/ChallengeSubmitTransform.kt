/*
 * Holds the arguments for one challenge submission. When invoked with a collector and an order, it
 * forwards every response from the repository's submitChallenge call to that collector.
 */
package com.jalrovio.android.module.evdemex.data

import com.jalrovio.android.module.evdemex.data.rest.model.SubmitChallengeResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class ChallengeSubmitTransform(
    private val repository: EvdeMexRepository,
    private val challengeId: String,
    private val answer: String,
    private val choice: String,
    private val isFinal: Boolean)
{

    /**
     * The order and its userGeneratedContentId must both be non-null. Otherwise a
     * NullPointerException is thrown before submitChallenge is called.
     */
    suspend operator fun invoke(collector: FlowCollector<SubmitChallengeResponse>, order: Order?) =
        collector.emitAll(repository.restController
            .submitChallenge(
                challengeId,
                order!!.userGeneratedContentId!!,
                answer,
                choice,
                isFinal))
}
