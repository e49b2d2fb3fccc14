package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.jalrovio.android.module.evdemex.data.EvdeMexRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that collects a given flow, transforms the emitted values and emits the transformed values to
 * the downstream collector.
 */
class UploadProgressChangedFlow(
  val source: Flow<EvdeMexRepository.UploadProgress>,
) : Flow<CheckoutAction.UploadProgressChanged> {
  override suspend fun collect(collector: FlowCollector<CheckoutAction.UploadProgressChanged>) {
    // Each progress value becomes one UploadProgressChanged action, in source order. Completion
    // and errors from source pass straight to the caller.
    source.collect(UploadProgressChangedCollector(collector))
  }
}
