/*
 * Shows a notification-permission button on Android versions above S_V2, and renders nothing on
 * older ones. The button first launches the system permission prompt. After that prompt has
 * answered, the button instead opens a dialog that leads to the app's system settings page. The
 * current grant status is passed to an optional callback.
 */
package com.jalrovio.android.module.evdemex.ui.component

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.jalrovio.android.module.common.R
import com.jalrovio.android.module.common.ui.component.AlertDialog
import com.jalrovio.android.module.common.ui.component.ButtonIconAlignment
import com.jalrovio.android.module.common.ui.component.ButtonSize
import com.jalrovio.android.module.common.ui.component.TertiaryButton
import com.jalrovio.android.module.evdemex.R as EvdemexR

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun NotificationPermissionsView(
   modifier: Modifier = Modifier,
   onResult: ((Boolean) -> Unit)? = null,
) {
   // On API levels up to S_V2 nothing is composed, so onResult is never invoked there.
   if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
      var showSettingsDialog by remember { mutableStateOf(false) }
      val context = LocalContext.current

      // Once the system prompt has answered, further clicks lead to the app settings instead
      var requested by remember { mutableStateOf(false) }
      // The second argument runs whenever the system prompt returns, whether it granted or denied,
      // and that flips requested.
      val state = rememberPermissionState(
         android.Manifest.permission.POST_NOTIFICATIONS,
         { requested = true },
      )

      // This is keyed on the grant flag, so it runs on first composition and again each time the
      // status changes. For example, it reports false on open and then true after the user grants.
      LaunchedEffect(state.status.isGranted) {
         if (onResult != null) {
            onResult(state.status.isGranted)
         }
      }

      // The button stays hidden while the permission is granted, including after the user returns
      // from settings with it enabled.
      if (!state.status.isGranted) {
         TertiaryButton(
            onClick = {
               if (requested) {
                  showSettingsDialog = true
               } else {
                  state.launchPermissionRequest()
               }
            },
            text = stringResource(EvdemexR.string.evdemex_permissions_enable_notifications_cta),
            size = ButtonSize.SMALL,
            painter = painterResource(R.drawable.ic_notification),
            alignment = ButtonIconAlignment.START,
            modifier = modifier,
         )
      }

      // The showDialog lambda clears the flag, so the dialog can be opened again by a later click.
      if (showSettingsDialog) {
         // NEW_TASK is added because LocalContext may not be an Activity, and starting an activity
         // from a non-Activity context needs that flag.
         AlertDialog(
            buttonText = stringResource(EvdemexR.string.evdemex_permissions_dialog_settings_cta),
            message = stringResource(EvdemexR.string.evdemex_permissions_dialog_notifications_message),
            onButtonClick = {
               val appSettingsIntent = Intent(
                  Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                  Uri.fromParts("package", context.packageName, null)
               )
               appSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
               context.startActivity(appSettingsIntent)
            },
            showDialog = { showSettingsDialog = false },
            title = stringResource(EvdemexR.string.evdemex_permissions_dialog_notifications_title),
         )
      }
   }
}
