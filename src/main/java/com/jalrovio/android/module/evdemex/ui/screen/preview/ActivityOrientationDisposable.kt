/*
 * Restores a saved requested orientation on the activity when the Compose effect that returned it
 * is disposed.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

import android.app.Activity

import androidx.compose.runtime.DisposableEffectResult

class ActivityOrientationDisposable(
    private val activity: Activity,
    private val orientation: Int,
) : DisposableEffectResult {
    override fun dispose() {
        activity.requestedOrientation = orientation
    }
}
