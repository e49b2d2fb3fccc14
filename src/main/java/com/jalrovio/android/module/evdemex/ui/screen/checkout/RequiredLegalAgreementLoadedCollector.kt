package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.jalrovio.android.module.common.data.LegalAgreement

import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector that transforms each received value and emits the result to its [collector].
 */
class RequiredLegalAgreementLoadedCollector(
  val collector: FlowCollector<CheckoutAction.RequiredLegalAgreementLoaded>,
) : FlowCollector<LegalAgreement> {
  override suspend fun emit(value: LegalAgreement) {
    // This call suspends until the downstream collector has handled the action, so a slow consumer
    // also holds up the source.
    collector.emit(CheckoutAction.RequiredLegalAgreementLoaded(value))
  }
}
