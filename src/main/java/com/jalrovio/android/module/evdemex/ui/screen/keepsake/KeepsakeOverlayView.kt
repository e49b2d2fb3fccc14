/*
 * Draws a full-screen overlay asking the user to sign in to reach a keepsake. The caller supplies
 * two callbacks. hide runs from the close button and from the system back gesture, and signIn runs
 * from the primary button. The overlay holds no state of its own, so the caller decides whether it
 * is shown. Below API 31 it draws its own rounded backdrop and dark scrim; from 31 on it draws no
 * background.
 */
package com.jalrovio.android.module.evdemex.ui.screen.keepsake

import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.material.Text
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.ui.component.CloseButton
import com.jalrovio.android.module.common.ui.component.PrimaryButton
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.R

@Composable
fun KeepsakeOverlayView(hide: () -> Unit, signIn: () -> Unit) {
    // Takes over system back while this composable is in composition, so back dismisses the
    // overlay through hide instead of the default back handling.
    BackHandler { hide() }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .run {
                // SDK 31 is Android 12; from that level on, the Box gets only the disabled
                // clickable and no background.
                if (Build.VERSION.SDK_INT < 31) {
                    // below Android 12, stack a rounded backdrop and a dark scrim
                    background(color = TSXETheme.colors.buttonFocused, shape = RoundedCornerShape(24.dp))
                        .background(color = Color.Black.copy(alpha = 0.8f), shape = RoundedCornerShape(24.dp))
                        .clickable(enabled = false, onClick = ConsumeClickLegacy)
                } else {
                    clickable(enabled = false, onClick = ConsumeClick)
                }
            }
    ) {
        CloseButton(
            onClose = hide,
            modifier = Modifier
                .padding(top = 50.dp, end = 16.dp)
                .align(Alignment.TopEnd),
        )
        // Centered in the Box with 30dp side margins, the title, message and button stack from the
        // top in that order.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 30.dp)
        ) {
            // The title and message both use the on-media text color, drawn over the dark
            // backdrop.
            Text(
                text = stringResource(id = R.string.evdemex_details_keepsake_overlay_title),
                style = TSXETheme.typography.title3.copy(color = TSXETheme.colors.textIconOnMedia),
                modifier = Modifier.resourceId("keepsakeReadyTitle")
            )
            Text(
                text = stringResource(id = R.string.evdemex_details_keepsake_overlay_message),
                textAlign = TextAlign.Center,
                style = TSXETheme.typography.body.copy(color = TSXETheme.colors.textIconOnMedia),
                modifier = Modifier
                    .padding(vertical = 16.dp)
                    .resourceId("keepsakeAccessDescription")
            )
            PrimaryButton(
                text = stringResource(R.string.evdemex_order_history_sign_in_cta),
                onClick = signIn,
                modifier = Modifier.resourceId("signInCreateAccountButton"),
                fillWidth = false
            )
        }
    }
}
