/*
 * A DisposableEffectResult that disables the given orientation listener when Compose disposes the
 * effect.
 */
package com.jalrovio.android.module.evdemex.ui.screen.livestream

import androidx.compose.runtime.DisposableEffectResult

internal class OrientationListenerDisposer(private val listener: SimpleOrientationEventListener) : DisposableEffectResult {
    override fun dispose() {
        listener.disable()
    }
}
