/*
 * Renders the order history header as a column, choosing among four layouts from the two flags
 * hasNoOrders and isSignedIn. When orders exist, a completed-orders title is shown, and signed-out
 * users also get a tappable sign-in description. When there are none, a centred message is shown,
 * and signed-out users also get a small sign-in button. Both sign-in paths call requestSignIn, and
 * the composable keeps no state of its own.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details.history

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.ui.component.ButtonSize
import com.jalrovio.android.module.common.ui.component.PrimaryButton
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.ui.utilities.annotatedStringResource
import com.jalrovio.android.module.evdemex.R

/**
 * Renders the header above the order history section.
 */
@Composable
fun OrderHistoryHeaderView(
    isSignedIn: Boolean,
    hasNoOrders: Boolean,
    modifier: Modifier = Modifier,
    requestSignIn: () -> Unit
) {
    // The caller's modifier comes first in the chain, so the 16dp horizontal padding and the
    // resource id are added after it.
    Column(
        modifier.padding(horizontal = 16.dp).resourceId("Evdemex Order History Screen"),
        verticalArrangement = Arrangement.Top
    ) {
        // The flag is negated, so this branch runs when orders exist; for example, hasNoOrders =
        // false and isSignedIn = false gives the title plus the clickable description.
        if (!hasNoOrders) {
            Text(
                stringResource(R.string.evdemex_order_history_signed_in_completed_orders),
                Modifier.padding(bottom = 20.dp).resourceId("CompletedOrderTitle"),
                style = TSXETheme.typography.title3
            )
            when (isSignedIn) {
                true -> Unit // No extra handling for the "signed in" state.
                // onClick ignores the tapped character offset, so a tap anywhere on the text calls
                // requestSignIn.
                false -> ClickableText(
                    annotatedStringResource(R.string.evdemex_order_history_signed_out_description),
                    modifier = Modifier
                        .padding(bottom = 12.dp)
                        .resourceId("Order History Description"),
                    style = TSXETheme.typography.body,
                    onClick = { requestSignIn() }
                )
            }
        } else {
            // With no orders the title is left out and the description spans the full width,
            // centred.
            when (isSignedIn) {
                true -> {
                    // Only one branch renders at a time, so this resource id is shared by the
                    // description in all three branches without clashing.
                    Text(
                        stringResource(R.string.evdemex_order_history_signed_in_no_order_history),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 12.dp)
                            .resourceId("Order History Description"),
                        style = TSXETheme.typography.body,
                        textAlign = TextAlign.Center
                    )
                }

                false -> {
                    Text(
                        stringResource(
                            R.string.evdemex_order_history_signed_out_description_no_order_history
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 12.dp)
                            .resourceId("Order History Description"),
                        style = TSXETheme.typography.body,
                        textAlign = TextAlign.Center
                    )

                    // align is available because this call sits in the Column's scope; it centres
                    // the button under the message.
                    PrimaryButton(
                        { requestSignIn() },
                        Modifier.align(Alignment.CenterHorizontally),
                        stringResource(R.string.evdemex_order_history_sign_in_cta),
                        ButtonSize.SMALL
                    )
                }
            }
        }
    }
}
