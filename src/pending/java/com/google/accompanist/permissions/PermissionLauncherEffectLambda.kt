package com.google.accompanist.permissions

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

/**
 * Hands the launcher to the permission state and removes it again when the effect is disposed.
 */
internal class PermissionLauncherEffectLambda(
    private val state: MutablePermissionState,
    private val launcher: ManagedActivityResultLauncher<String, Boolean>
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // The launcher is set each time the effect starts, and onDispose clears it, so the state
        // does not keep it after the effect leaves.
        state.launcher = launcher
        return scope.onDispose {
            state.launcher = null
        }
    }
}
