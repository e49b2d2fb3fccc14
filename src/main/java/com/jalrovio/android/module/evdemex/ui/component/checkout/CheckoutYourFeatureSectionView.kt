/*
 * Shows the checkout's feature section with an optional re-upload button, an upload retry or
 * progress overlay, and a dialog that sends the user to the app's system settings. Pressing
 * re-upload sets a pending-navigation flag and then either navigates to the media gallery at once,
 * asks for the media permissions, or opens the settings dialog. The LaunchedEffect watches the
 * permission outcome and finishes the pending navigation once every permission is granted. The
 * three remembered flags connect the button, the permission callback, the effect and the dialog
 * across recompositions.
 */
package com.jalrovio.android.module.evdemex.ui.component.checkout

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.jalrovio.android.module.common.ui.component.AlertDialog
import com.jalrovio.android.module.common.ui.component.ButtonSize
import com.jalrovio.android.module.common.ui.component.SecondaryButton
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.MEDIA_PERMISSION_REQUIRED
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.TimeSlot
import com.jalrovio.android.module.evdemex.ui.component.sections.YourFeatureSectionView
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import org.koin.androidx.compose.inject

/**
 * Renders the section for a possibly null order, so every order field is read with safe calls. A
 * non-null uploadError takes precedence over uploadProgress in the overlay. When both are null, no
 * overlay is drawn.
 */
@Composable
@OptIn(ExperimentalPermissionsApi::class)
internal fun CheckoutYourFeatureSectionView(
    order: Order?,
    uploadProgress: Float?,
    uploadError: Throwable?,
    showReUpload: Boolean = false,
    retryUpload: () -> Unit,
    title: String? = null,
    subtitle: String? = null,
) {
    // Resolved lazily from Koin with the module's qualifier, so the evdemex-specific Navigator
    // binding is used.
    val navigator by inject<Navigator>(KOIN_QUALIFIER)

    val showSettingsDialog = remember { mutableStateOf(false) }
    val permissionRequested = remember { mutableStateOf(false) }
    // The callback runs after the permission request returns, whether or not it was granted.
    // permissionRequested therefore records that one request has already been made.
    val permissionsState = rememberMultiplePermissionsState(MEDIA_PERMISSION_REQUIRED) { permissionRequested.value = true }
    val context = LocalContext.current
    val navigationPending = remember { mutableStateOf(false) }

    // Keyed on all three values, so the effect reruns when a request completes, when the grant
    // status changes or when a navigation becomes pending. It does nothing unless the re-upload
    // button left a navigation pending.
    LaunchedEffect(permissionRequested.value, permissionsState.allPermissionsGranted, navigationPending.value) {
        if (navigationPending.value) {
            // Opens the dialog only after a request was made and not all permissions were granted,
            // for example once the user has denied the system prompt.
            showSettingsDialog.value = permissionRequested.value && !permissionsState.allPermissionsGranted
            if (permissionsState.allPermissionsGranted) {
                navigator.navigate(EvdeMexRoute.MediaGallery(false)) {
                    // Removes any existing gallery entry, including itself, before adding the new
                    // one. Together with launchSingleTop, this keeps one gallery screen on the
                    // back stack.
                    popUpTo("evdemex/gallery/{showConversionError}") { inclusive = true }
                    launchSingleTop = true
                }
                // Clearing the flag stops later recompositions or permission changes from
                // navigating again.
                navigationPending.value = false
            }
        }
    }

    // The price comes from the requested time slot, or falls back to the remote order subtotal
    // when there is none.
    YourFeatureSectionView(
        order?.videoDetails,
        order?.requestedTimeSlot?.price ?: order?.remoteOrderDetails?.subtotal,
        true,
        // Top action: re-upload button
        {
            // The top action slot stays empty unless the caller asks for re-upload.
            if (showReUpload) {
                SecondaryButton(
                    {
                        // Set before the checks so the effect can still complete the navigation
                        // after a permission grant that arrives later.
                        navigationPending.value = true
                        if (!permissionsState.allPermissionsGranted) {
                            // If a request was already made and permissions are still missing, the
                            // code shows the settings dialog instead of asking again.
                            if (permissionRequested.value) {
                                showSettingsDialog.value = true
                            } else {
                                permissionsState.launchMultiplePermissionRequest()
                            }
                        } else {
                            // When permissions are already held, the code navigates directly
                            // without popping earlier gallery entries, unlike the path in the
                            // effect.
                            navigator.navigate(EvdeMexRoute.MediaGallery(false)) { launchSingleTop = true }
                            navigationPending.value = false
                        }
                    },
                    modifier = Modifier.resourceId("Re-upload"),
                    text = stringResource(R.string.evdemex_checkout_your_feature_re_upload),
                    size = ButtonSize.SMALL,
                    enabled = true,
                )
            }
        },
        Modifier.padding(start = 16.dp, end = 16.dp),
        // Overlay: upload retry or upload progress
        {
            // Clicking anywhere on the error overlay calls retryUpload. The two borders are
            // stacked to draw an outer tinted ring and an inner error line.
            if (uploadError != null) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(TSXETheme.colors.surface1.copy(alpha = 0.5f))
                        .background(TSXETheme.colors.buttonSecondary)
                        .border(4.dp, TSXETheme.colors.persistentErrorDeem, RoundedCornerShape(8.dp))
                        .border(1.dp, TSXETheme.colors.persistentError, RoundedCornerShape(8.dp))
                        .resourceId("uploadRetry")
                        .clickable { retryUpload() },
                ) {
                    Column(
                        modifier = Modifier.align(Alignment.Center),
                        verticalArrangement = Arrangement.Top,
                    ) {
                        Image(
                            painterResource(com.jalrovio.android.module.common.R.drawable.ic_refresh),
                            null,
                            modifier = Modifier
                                .size(16.dp)
                                .align(Alignment.CenterHorizontally),
                        )
                        Text(
                            text = stringResource(R.string.evdemex_checkout_retry_upload),
                            style = TSXETheme.typography.captionSemiBold,
                        )
                    }
                }
            } else if (uploadProgress != null) {
                // The progress value is only checked for null. The indicator below has no progress
                // argument, so it spins without showing a percentage.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(TSXETheme.colors.surface1.copy(alpha = 0.5f))
                        .background(TSXETheme.colors.buttonSecondary)
                        .resourceId("uploadProgress"),
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(20.dp)
                            .align(Alignment.Center),
                        color = TSXETheme.colors.textIconOnMedia,
                        strokeWidth = 2.dp,
                    )
                }
            }
        },
        Modifier.padding(start = 16.dp, end = 16.dp),
        title,
        subtitle,
        if (order?.requestedTimeSlot?.type == TimeSlot.ProductSkuType.BUNDLE) {
            // Package details are passed only for bundle time slots.
            order?.timeSlotPackageDetails
        } else {
            null
        },
    )
    // Dismissing the dialog hides it but leaves navigationPending set. If the permission state
    // later reports a full grant, the effect still navigates.
    if (showSettingsDialog.value) {
        AlertDialog(
            showDialog = { showSettingsDialog.value = false },
            title = stringResource(R.string.evdemex_permissions_dialog_storage_title),
            message = stringResource(R.string.evdemex_permissions_dialog_storage_message),
            buttonText = stringResource(R.string.evdemex_permissions_dialog_settings_cta),
            onButtonClick = {
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)).run {
                    // This flag lets startActivity launch the settings screen even when the
                    // composition's context is not an Activity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(this)
                }
            },
        )
    }
}
