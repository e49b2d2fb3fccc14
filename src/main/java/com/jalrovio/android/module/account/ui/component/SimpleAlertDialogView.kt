/*
 * Shows a modal confirm-or-cancel dialog with an optional title and message. The caller owns
 * visibility. Both a dismiss request and the cancel button report closing only through
 * showDialog(false), so the caller must stop composing this view in response. The confirm button
 * runs ctaClicked alone and never calls showDialog, so the caller decides whether confirming also
 * closes the dialog. Each part is tagged through resourceId with a fixed label.
 */
package com.jalrovio.android.module.account.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.jalrovio.android.module.common.ui.component.PrimaryButton
import com.jalrovio.android.module.common.ui.component.SecondaryButton
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme

/**
 * The modifier applies only to the outer Column, not to the dialog window or to the inner texts
 * and buttons.
 */
@Composable
fun SimpleAlertDialogView(
    showDialog: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    title: String? = null,
    message: String? = null,
    ctaText: String,
    cancelText: String,
    ctaClicked: () -> Unit,

) {
    // A dismiss request, such as a back press or a tap outside, does not close anything by itself;
    // it only calls showDialog(false).
    Dialog(
        onDismissRequest = {
            showDialog(false)
        },
        content = {
            Column(
                modifier.background(
                    color = TSXETheme.colors.surface2,
                    shape = RoundedCornerShape(34.dp)
                )
                    .padding(top = 32.dp, bottom = 20.dp)
                    .resourceId("Alert Dialog"),
                verticalArrangement = Arrangement.Top
            ) {
                // A null title or message is skipped completely, so with both null only the button
                // row shows. An empty string still renders a padded Text.
                title?.let {
                    Text(
                        text = title,
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(start = 24.dp, end = 24.dp)
                            .resourceId("Alert Dialog Title"),
                        style = TSXETheme.typography.title3,
                        textAlign = TextAlign.Center
                    )
                }

                message?.let {
                    Text(
                        text = message,
                        modifier = Modifier
                            .padding(start = 24.dp, end = 24.dp, top = 12.dp, bottom = 12.dp)
                            .resourceId("Alert Dialog Message"),
                        style = TSXETheme.typography.body,
                        textAlign = TextAlign.Center
                    )
                }

                // The row is aligned to the end, so both buttons sit at the right, with cancel
                // first. The confirm button's 24dp end padding matches the 24dp side padding of
                // the texts.
                Row(
                    modifier = Modifier.align(Alignment.End),
                    horizontalArrangement = Arrangement.Start
                ) {
                    SecondaryButton(
                        onClick = {
                            showDialog(false)
                        },
                        modifier = Modifier
                            .padding(end = 12.dp)
                            .resourceId("Cancel"),
                        text = cancelText,
                        fillWidth = false
                    )

                    // ctaClicked is passed as given, so the dialog stays shown after confirming
                    // unless the caller hides it.
                    PrimaryButton(
                        onClick = ctaClicked,
                        modifier = Modifier
                            .padding(end = 24.dp)
                            .resourceId("Confirm"),
                        text = ctaText,
                        fillWidth = false
                    )
                }
            }
        }
    )
}
