package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.jalrovio.android.module.common.Account

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that collects a given flow, transforms the emitted values and emits the transformed values to
 * the downstream collector.
 */
class AccountUpdatedFlow(
  val source: Flow<Account>,
) : Flow<CheckoutAction.AccountUpdated> {
  override suspend fun collect(collector: FlowCollector<CheckoutAction.AccountUpdated>) {
    // Each account from source becomes one AccountUpdated action. The call returns only when
    // source completes or throws.
    source.collect(AccountUpdatedCollector(collector))
  }
}
