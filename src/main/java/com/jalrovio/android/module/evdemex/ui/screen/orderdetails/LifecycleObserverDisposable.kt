/*
 * Returned from a DisposableEffect block, so that when the effect leaves composition or its key
 * changes, the observer is removed from the same lifecycle owner it was added to.
 */
package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Disposable for the lifecycle state observer */
class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {

    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }

}
