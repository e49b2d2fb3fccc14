/*
 * Shows a notification as a modal dialog with a close button, a centred title, a message, a
 * primary call-to-action and an optional secondary action. The close button and outside dismissal
 * both call dismissAction, and the primary button calls ctaAction. If the secondary text matches
 * the enable-notifications string, it becomes a notification-permission button. That button hides
 * once permission is granted, after one tap, or on devices below Android 13. Any other secondary
 * text calls altCtaClickAction. A remembered showAlertDialog flag keeps that hidden state across
 * recompositions.
 */
package com.jalrovio.android.module.evdemex.ui.component

import android.Manifest
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.jalrovio.android.module.common.R as CommonR
import com.jalrovio.android.module.common.ui.component.ButtonIconAlignment
import com.jalrovio.android.module.common.ui.component.PrimaryButton
import com.jalrovio.android.module.common.ui.component.SecondaryButton
import com.jalrovio.android.module.common.ui.component.TertiaryButton
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.EvdeMexNotification

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun EvdeMexNotificationAlertDialog(
    notification: EvdeMexNotification,
    dismissAction: () -> Unit,
    ctaAction: () -> Unit,
    altCtaClickAction: () -> Unit = {}
) {
    // Despite its name, this flag only gates the enable-notifications button, not the dialog. It
    // starts true and is only ever set to false, so once hidden the button stays gone for this
    // composition.
    var showAlertDialog by remember { mutableStateOf(true) }
    // A back press or an outside tap calls dismissAction, the same as the close button. The dialog
    // stays on screen until the caller stops composing it.
    Dialog(onDismissRequest = dismissAction) {
        Column(
            verticalArrangement = Arrangement.Top,
            modifier = Modifier
                .background(color = TSXETheme.colors.surface2, shape = RoundedCornerShape(34.dp))
                .padding(bottom = 22.dp)
                .resourceId("EvdeMex InApp Alert Dialog"),
        ) {
            // Sits at the top-right corner through Alignment.End and the end padding.
            SecondaryButton(
                painter = painterResource(id = CommonR.drawable.ic_close),
                onClick = dismissAction,
                modifier = Modifier
                    .align(Alignment.End)
                    .padding(top = 8.dp, end = 16.dp)
                    .resourceId("Close")
            )
            Text(
                text = notification.title,
                style = TSXETheme.typography.title3,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(horizontal = 24.dp)
                    .resourceId("Alert Dialog Title")
            )
            Text(
                text = notification.msg,
                style = TSXETheme.typography.body,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .padding(start = 24.dp, end = 24.dp, bottom = 12.dp, top = 12.dp)
                    .resourceId("Alert Dialog Message")
            )
            PrimaryButton(
                text = notification.ctaText,
                onClick = ctaAction,
                modifier = Modifier.padding(start = 24.dp, end = 24.dp)
            )
            // Copying the field into a local val lets the null check smart-cast it to String for
            // the comparison below.
            val altCtaText = notification.altCtaText
            if (altCtaText != null) {
                when {
                    // The branch is chosen by comparing the text with the string resource in the
                    // current locale. Text in another language or with other wording falls to the
                    // generic else branch.
                    altCtaText == stringResource(R.string.evdemex_notification_cta_enable_notifications) -> {
                        if (showAlertDialog) {
                            // POST_NOTIFICATIONS is a runtime permission only from Android 13 (API 33)
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                                // The permission state is remembered and its status is re-read on
                                // every recomposition. After the user grants permission, the next
                                // pass takes the else branch.
                                val notificationPermissionState =
                                    rememberPermissionState(Manifest.permission.POST_NOTIFICATIONS)
                                if (!notificationPermissionState.status.isGranted) {
                                    TertiaryButton(
                                        text = notification.altCtaText,
                                        onClick = {
                                            if (!notificationPermissionState.status.isGranted) {
                                                // This opens the system permission prompt. The flag
                                                // is cleared right after launching, whatever the
                                                // user answers, so the button hides even if
                                                // permission is denied.
                                                notificationPermissionState.launchPermissionRequest()
                                            }
                                            showAlertDialog = false
                                        },
                                        alignment = ButtonIconAlignment.END,
                                        painter = notification.altCtaIconInt?.let {
                                            // A null altCtaIconInt gives a null painter, so the
                                            // button shows text only.
                                            painterResource(
                                                id = it
                                            )
                                        },
                                    )
                                } else {
                                    // Permission is already granted, so there is nothing to ask.
                                    // This state write causes a recomposition in which the outer
                                    // showAlertDialog check fails.
                                    showAlertDialog = false
                                }
                            } else {
                                // Below API 33 there is no runtime prompt, so the secondary action
                                // is dropped.
                                showAlertDialog = false
                            }
                        }
                    }
                    else -> {
                        // Any other secondary text gives a plain button wired to
                        // altCtaClickAction, which does nothing unless the caller supplies it.
                        TertiaryButton(
                            text = notification.altCtaText,
                            onClick = altCtaClickAction,
                            alignment = ButtonIconAlignment.END,
                            painter = notification.altCtaIconInt?.let {
                                painterResource(
                                    id = it
                                )
                            },
                        )
                    }
                }
            }
        }
    }
}
