/*
 * Resolves the legal agreement a product requires and emits it into the given collector as
 * RequiredLegalAgreementLoaded actions. A null product or agreement id yields a single null
 * action; otherwise the presenter's delegate is queried for that agreement id.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take

internal class SourceFlatMapLatestLambda2(
    private val presenter: CheckoutPresenter,
) : suspend (FlowCollector<CheckoutAction>, EvdeMexProduct?) -> Unit {
    override suspend fun invoke(p1: FlowCollector<CheckoutAction>, p2: EvdeMexProduct?) {
        val legalAgreementId = p2?.legalAgreementId
        p1.emitAll(
            flow = when {
                p2 == null || legalAgreementId == null -> {
                    flowOf(
                        CheckoutAction.RequiredLegalAgreementLoaded(null)
                    )
                }

                else -> {
                    // take(1) stops after the first result, so later updates are ignored;
                    // getOrThrow rethrows a failed result inside the flow rather than emitting an
                    // action.
                    presenter.delegate.legalAgreement(legalAgreementId)
                        .take(1)
                        .map { legalAgreementResult ->
                            CheckoutAction.RequiredLegalAgreementLoaded(legalAgreementResult.getOrThrow())
                        }
                }
            }
        )
    }
}
