/*
 * Shows a small secondary button labelled with this module's pricing text and a help icon at its
 * end, passing taps to onClick.
 */
package com.jalrovio.android.module.evdemex.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.jalrovio.android.module.common.R as CommonR
import com.jalrovio.android.module.common.ui.component.ButtonIconAlignment
import com.jalrovio.android.module.common.ui.component.ButtonSize
import com.jalrovio.android.module.common.ui.component.SecondaryButton
import com.jalrovio.android.module.evdemex.R

@Composable
fun PricingChipView(onClick: () -> Unit, modifier: Modifier = Modifier) {
    val pricing = stringResource(R.string.evdemex_pricing)
    // The icon comes from the common module's resources and the label from this module's, and
    // fillWidth = false is passed rather than the button's default.
    SecondaryButton(
        text = pricing,
        painter = painterResource(CommonR.drawable.ic_help),
        alignment = ButtonIconAlignment.END, size = ButtonSize.SMALL, onClick = onClick, modifier = modifier,
        fillWidth = false
    )
}
