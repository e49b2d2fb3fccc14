package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.jalrovio.android.module.common.Account

import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector that transforms each received value and emits the result to its [collector].
 */
class AccountUpdatedCollector(
  val collector: FlowCollector<CheckoutAction.AccountUpdated>,
) : FlowCollector<Account> {
  override suspend fun emit(value: Account) {
    // Every account is forwarded, even one equal to the previous. Nothing here removes duplicates.
    collector.emit(CheckoutAction.AccountUpdated(value))
  }
}
