/*
 * Click handler that starts the permission request for the given permission state and then hides
 * the alert.
 */
package com.jalrovio.android.module.evdemex.ui.component

import androidx.compose.runtime.MutableState
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState

@OptIn(ExperimentalPermissionsApi::class)
internal class PermissionRequestAction(
    private val permissionState: PermissionState,
    private val alertVisible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        permissionState.launchPermissionRequest()
        // The alert flag is shared Compose state, so clearing it after launching the request
        // dismisses the alert for every reader of that state.
        alertVisible.value = false
    }
}
