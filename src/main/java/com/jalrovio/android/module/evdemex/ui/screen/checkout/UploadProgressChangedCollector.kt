package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.jalrovio.android.module.evdemex.data.EvdeMexRepository

import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector that transforms each received value and emits the result to its [collector].
 */
class UploadProgressChangedCollector(
  val collector: FlowCollector<CheckoutAction.UploadProgressChanged>,
) : FlowCollector<EvdeMexRepository.UploadProgress> {
  override suspend fun emit(value: EvdeMexRepository.UploadProgress) {
    // The value is wrapped without filtering or merging, so every progress update, repeats
    // included, reaches the downstream collector.
    collector.emit(CheckoutAction.UploadProgressChanged(value))
  }
}
