/*
 * Checkout section that asks for an email address, or notes that the profile address is used when
 * the account already has one. In the input case, a header row shows a title and a required
 * marker. Below it, an input field reports each edit through changeEmailAddress and shows an
 * invalid-email warning while invalidEmail is true, and optional caller content follows in the
 * same column. The caller owns the email text and its validity; this view only displays them and
 * forwards edits.
 */
package com.jalrovio.android.module.evdemex.ui.component.checkout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrovio.android.module.common.Account
import com.jalrovio.android.module.common.ui.component.TextField
import com.jalrovio.android.module.common.ui.component.TextFieldSize
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.R

/**
 * email, invalidEmail, title and content are read only in the input branch; when the account has
 * an address they have no effect.
 */
@Composable
fun CheckoutEmailAddressSectionView(
    account: Account?,
    email: String?,
    changeEmailAddress: (String) -> Unit,
    invalidEmail: Boolean,
    title: String? = null,
    content: @Composable (ColumnScope.() -> Unit)? = null
) {

    // Email address
    Column(
        verticalArrangement = Arrangement.Top
    ) {
        // Only the account's address is checked, so a null account and an account with a null
        // address both get the input form.
        when(account?.emailAddress){
            null -> {
                Row(
                    modifier = Modifier.padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 12.dp),
                    horizontalArrangement = Arrangement.Start
                ) {
                    // A null title falls back to the default checkout email heading string.
                    Text(
                        text = (if (title == null) "${stringResource(id = R.string.evdemex_checkout_email_title)}" else "$title"),
                        style = TSXETheme.typography.captionSemiBold.copy(color = TSXETheme.colors.textIconSecondary)
                    )
                    // The weighted spacer takes the free width, which pushes the required marker
                    // to the end of the row.
                    Spacer(modifier = Modifier.weight(1f))
                    Text(
                        text = (stringResource(id = R.string.evdemex_required)),
                        style = TSXETheme.typography.captionRegular.copy(color = TSXETheme.colors.textIconSecondary, fontSize = 10.sp)
                    )
                }

                // A null email is shown as an empty field, and each typed value is passed to
                // changeEmailAddress unchanged.
                TextField(
                    textValue = email ?: "",
                    onValueChange = {
                        changeEmailAddress(it)
                    },
                    modifier = Modifier
                        .padding(start = 16.dp, end = 16.dp)
                        .resourceId("Email Address Input"),
                    label = stringResource(id = R.string.evdemex_checkout_email_address_hint),
                    size = TextFieldSize.SMALL,
                    errorMessage = if (invalidEmail) stringResource(id = R.string.evdemex_checkout_invalid_email_warning) else null
                )

                // Extra content runs with this column as receiver, so it lays out below the field,
                // and only in the input branch.
                content?.invoke(this)
            }
            else -> {
                // The address itself is not shown here, only the from-profile message.
                Text(
                    text = stringResource(id = R.string.evdemex_checkout_email_from_profile),
                    modifier = Modifier
                        .padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 12.dp)
                        .resourceId("Email Address"),
                    style = TSXETheme.typography.captionRegular
                )
            }
        }
    }
}
