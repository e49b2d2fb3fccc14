package com.jalrovio.android.module.evdemex.ui.screen.livestream

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

/**
 * Disposable effect for orientation listener lifecycle.
 *
 * Creates and enables the orientation event listener and returns
 * the handle that is run when the effect is disposed.
 */
class OrientationListenerEffect(
    private val context: Context,
    private val landscapeState: MutableState<Boolean>
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        val listener = SimpleOrientationEventListener(
            context = context,
            onOrientationChanged = OrientationStateUpdater(landscapeState)
        )

        // The listener reports no orientation events until enabled, and each run of this effect
        // enables a new one.
        listener.enable()

        // Compose runs this result when the effect leaves composition or restarts, so the listener
        // is handed over to be released there.
        return OrientationListenerDisposer(listener)
    }
}
