/*
 * Renders the payment section of an order inside a titled SectionView. A cancelled order that had
 * no refund shows an error-tinted cancelled header and a secondary caption from the
 * cancelled-payment string. Every other case, including null details, shows only the readable
 * payment type. When that type cannot be read, the text is empty.
 */
package com.jalrovio.android.module.evdemex.ui.component.sections

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.data.OrderItem
import com.jalrovio.android.module.evdemex.ui.component.SectionView
import com.jalrovio.android.module.evdemex.ui.utils.toUserReadableString

@Composable
fun PaymentMethodSectionView(details: OrderDetails?) = SectionView(title = stringResource(id = R.string.evdemex_checkout_payment_title)) {
    Column(modifier = Modifier.padding(top = 12.dp, bottom = 20.dp), verticalArrangement = Arrangement.Top) {
        // An order counts as refunded when its item is INCOMPLETE or its refunds list has entries.
        // With null details, a null item or a null refunds list, both comparisons come out false,
        // so the order is treated as not refunded.
        val wasRefunded = details?.orderItem?.status == OrderItem.Status.INCOMPLETE ||
                details?.refunds?.isNotEmpty() == true

        // Example: a CANCELLED order with an empty refunds list and a non-INCOMPLETE item takes
        // this branch. A CANCELLED order with one refund falls through to the payment-type text
        // instead.
        if (details?.status == OrderDetails.Status.CANCELLED && !wasRefunded) {
            // Cancelled Header
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The icon is decorative, so contentDescription is null and accessibility services
                // do not announce it.
                Image(
                    painter = painterResource(id = com.jalrovio.android.module.common.R.drawable.ic_error_circle),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 4.dp)
                        .size(16.dp),
                    colorFilter = ColorFilter.tint(TSXETheme.colors.persistentError)
                )
                Text(stringResource(R.string.evdemex_order_status_cancelled), modifier = Modifier.resourceId("Cancelled"), style = TSXETheme.typography.body)
            }

            // No Charge Text
            Text(
                text = stringResource(id = R.string.evdemex_order_details_payment_cancelled),
                modifier = Modifier
                    .padding(top = 4.dp)
                    .resourceId("No Charge text"),
                style = TSXETheme.typography.captionRegular.copy(color = TSXETheme.colors.textIconSecondary)
            )
        } else {
            // Payment Details
            Text(
                text = details?.paymentType?.toUserReadableString(LocalContext.current) ?: "",
                modifier = Modifier.resourceId("Payment Details"),
                style = TSXETheme.typography.body
            )
        }
    }
}
