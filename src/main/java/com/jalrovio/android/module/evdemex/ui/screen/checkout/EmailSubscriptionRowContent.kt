/*
 * Lays out the email opt-in row, which is a checkbox bound to CheckoutState.emailSubscription next
 * to a caption. The row's click and the checkbox's change both go to handlers. Each handler sends
 * the negation of the flag it reads from state. The box is driven only by that state, so it
 * changes only once the presenter publishes new state.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.R

/**
 * This is a ColumnScope extension, so it can only be called inside a Column.
 */
@Composable
internal fun ColumnScope.EmailSubscriptionRowContent(
    checkoutState: State<CheckoutState>,
    presenterLazy: Lazy<CheckoutPresenter>
) {
    // The whole row is clickable, so tapping the caption also toggles the flag.
    Row(
        modifier = Modifier.clickable(
            onClick = EmailSubscriptionRowClickHandler(checkoutState, presenterLazy)
        ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Checked and unchecked colours are the same, so only the checkmark, drawn in surface3,
        // tells the two states apart.
        Checkbox(
            checked = checkoutState.value.emailSubscription,
            onCheckedChange = EmailSubscriptionCheckedHandler(checkoutState, presenterLazy),
            modifier = Modifier.padding(start = 16.dp)
                .testTag("Email Subscription Checkbox"),
            colors = CheckboxDefaults.colors(
                checkedColor = TSXETheme.colors.textIconPrimary,
                uncheckedColor = TSXETheme.colors.textIconPrimary,
                checkmarkColor = TSXETheme.colors.surface3
            )
        )

        Text(
            text = stringResource(R.string.evdemex_checkout_email_subscription),
            modifier = Modifier.resourceId("emailOptInText"),
            style = TSXETheme.typography.captionRegular
        )
    }
}
