package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.jalrovio.android.module.common.data.LegalAgreement

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that collects a given flow, transforms the emitted values and emits the transformed values to
 * the downstream collector.
 */
class RequiredLegalAgreementLoadedFlow(
  val source: Flow<LegalAgreement>,
) : Flow<CheckoutAction.RequiredLegalAgreementLoaded> {
  override suspend fun collect(collector: FlowCollector<CheckoutAction.RequiredLegalAgreementLoaded>) {
    // Each legal agreement from source becomes one RequiredLegalAgreementLoaded action, in order.
    // An empty source emits no action at all.
    source.collect(RequiredLegalAgreementLoadedCollector(collector))
  }
}
