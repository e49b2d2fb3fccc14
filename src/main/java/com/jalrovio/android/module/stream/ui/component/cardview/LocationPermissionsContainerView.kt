/*
 * Wraps caller content in a Box and, on request, asks for fine location and Wi-Fi state
 * permissions, calling permissionsGranted once both are held. Two effects share the remembered
 * permissionsRequested and showSettingsDialog flags. The first runs when shouldRequestPermissions
 * changes: it reports success, launches the system prompt, or opens the settings dialog if a
 * prompt was already answered. The second reacts to each new snapshot of the request result.
 */
package com.jalrovio.android.module.stream.ui.component.cardview

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.jalrovio.android.module.common.ui.component.AlertDialog
import com.jalrovio.android.module.stream.R
import permissions.DisplayStatus

@ExperimentalPermissionsApi
@Composable
public fun LocationPermissionsContainerView(
    shouldRequestPermissions: Boolean,
    permissionsGranted: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    // Set only by the result callback, so once the first prompt is answered it stays true for this
    // composition and turns later requests into the settings dialog.
    val permissionsRequested = remember { mutableStateOf(false) }
    // Drives the dialog below, which clears it through showDialog.
    val showSettingsDialog = remember { mutableStateOf(false) }
    val permissions = listOf(
        android.Manifest.permission.ACCESS_FINE_LOCATION,
        android.Manifest.permission.ACCESS_WIFI_STATE
    )
    val permissionsState = rememberMultiplePermissionsState(
        permissions = permissions,
        onPermissionsResult = { permissionsRequested.value = true }
    )
    // Key of the second effect, so that effect restarts when any of these values changes, e.g.
    // revokedPermissionsSize dropping from 2 to 0 after both are granted.
    val displayStatus = DisplayStatus(
        permissionsRequested = permissionsRequested.value,
        revokedPermissionsSize = permissionsState.revokedPermissions.size,
        allPermissionsGranted = permissionsState.allPermissionsGranted,
        shouldShowRationale = permissionsState.shouldShowRationale
    )
    // Runs on first composition and on each change of the flag; a change to false does nothing.
    LaunchedEffect(key1 = shouldRequestPermissions, block = {
        if (shouldRequestPermissions) {
            if (!permissionsState.allPermissionsGranted) {
                // A second request after the system dialog was answered sends the user to the app settings
                if (permissionsRequested.value) {
                    showSettingsDialog.value = true
                } else {
                    // The answer arrives in onPermissionsResult, which sets permissionsRequested
                    // and so changes displayStatus.
                    permissionsState.launchMultiplePermissionRequest()
                }
            } else {
                permissionsGranted()
            }
        }
    })
    // Reacts to the outcome of the permission request
    LaunchedEffect(key1 = displayStatus, block = {
        if (permissionsRequested.value && permissionsState.allPermissionsGranted) {
            permissionsGranted()
        } else if (permissionsRequested.value && (permissionsState.revokedPermissions.isNotEmpty() || permissionsState.shouldShowRationale)) {
            // A denial or pending rationale after an answer leads to the settings route instead of
            // another prompt.
            showSettingsDialog.value = true
        }
    })
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Drawn first so the dialog appears above the content.
        content()
        if (showSettingsDialog.value) {
            val context = LocalContext.current
            AlertDialog(
                showDialog = { showSettingsDialog.value = it },
                onButtonClick = {
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)).also {
                        // Required when context is not an Activity, since starting an activity
                        // from such a context without this flag throws.
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(it)
                    }
                },
                title = stringResource(R.string.stream_location_unavailable_dialog_title),
                message = stringResource(R.string.stream_location_unavailable_dialog_message),
                buttonText = stringResource(R.string.stream_location_unavailable_dialog_settings_button)
            )
        }
    }
}
