/*
 * Disposable effect result whose dispose does nothing, for effects without cleanup.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

import androidx.compose.runtime.DisposableEffectResult

class EmptyDisposable : DisposableEffectResult {
    override fun dispose() = Unit
}
