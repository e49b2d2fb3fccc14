/*
 * Shows a modal card with a close icon and an optional title, message and action button, each
 * drawn only when its text is non-null. Closing by the icon or by a dismiss request from the
 * dialog calls showDialog with false. The action button only runs onButtonClick and leaves closing
 * to the caller.
 */
package com.jalrovio.android.module.common.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.jalrovio.android.module.common.R
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme

@Composable
fun AlertDialog(
    showDialog: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    title: String? = null,
    message: String? = null,
    buttonText: String? = null,
    onButtonClick: (() -> Unit)? = null
) {
    // Visibility stays with the caller, which must stop composing this dialog once it receives
    // showDialog(false).
    Dialog(onDismissRequest = { showDialog(false) }) {
        // The caller's modifier styles only this card, and the 22 dp bottom padding leaves space
        // below whichever item is shown last.
        Column(
            modifier = modifier
                .background(TSXETheme.colors.surface2, RoundedCornerShape(34.dp))
                .padding(bottom = 22.dp)
                .resourceId("Alert Dialog"),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // This icon is aligned to the end of the column, the title is centred, and the other
            // items keep the column's start alignment.
            SecondaryButton(
                onClick = { showDialog(false) },
                modifier = Modifier
                    .align(Alignment.End)
                    .padding(
                        top = 8.dp,
                        end = 16.dp
                    )
                    .resourceId("Close"),
                painter = painterResource(R.drawable.ic_close)
            )
            if (title != null) {
                Text(
                    text = title,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(
                            start = 24.dp,
                            end = 24.dp,
                        )
                        .resourceId("Alert Dialog Title"),
                    style = TSXETheme.typography.title3,
                    textAlign = TextAlign.Center
                )
            }
            // Unlike the title, the message is not centred as a node: its text is centred only
            // within its own width, so a short message sits at the start.
            if (message != null) {
                Text(
                    text = message,
                    modifier = Modifier
                        .padding(
                            start = 24.dp,
                            top = 12.dp,
                            end = 24.dp,
                            bottom = 12.dp
                        )
                        .resourceId("Alert Dialog Message"),
                    style = TSXETheme.typography.body,
                    textAlign = TextAlign.Center
                )
            }
            if (buttonText != null) {
                // A null onButtonClick makes the button do nothing, and a non-null one still does
                // not close the dialog.
                PrimaryButton(
                    onClick = { onButtonClick?.invoke() },
                    modifier = Modifier
                        .padding(
                            start = 24.dp,
                            end = 24.dp
                        ),
                    text = buttonText
                )
            }
        }
    }
}
