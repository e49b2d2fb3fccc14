/*
 * Compose building blocks for the order details screen: a keepsake button with a warning row, an
 * extend button driven by the view model's state, and a list of refunds. Refunds keeps only
 * succeeded refunds and hands each one, with its position, to RefundItem, which formats the amount
 * and shows the creation date in New York local time. That position is appended to each row's
 * resource ids so that rows can be told apart.
 */
package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.ui.component.PrimaryButton
import com.jalrovio.android.module.common.ui.component.ButtonIconAlignment
import com.jalrovio.android.module.common.ui.component.ButtonSize
import com.jalrovio.android.module.common.ui.component.PrimaryButton
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.OrderDetails
import androidx.compose.foundation.layout.Column
import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.ui.component.Divider
import com.jalrovio.android.module.evdemex.data.Refund
import org.threeten.bp.OffsetDateTime
import com.jalrovio.android.module.evdemex.ui.utils.Formatting
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

enum class OrderDetailsSections {
    Title, Subtitle, Button, Banner, Summary, Footer, BottomActions
}

// A button for opening the keepsake; while no keepsake video exists yet, a warning row is shown below it.
@Composable
fun KeepsakeAccessView(
    orderDetails: OrderDetails?, onClick: () -> Unit
) {
    // The button is enabled only when a keepsake video URL exists, so a null orderDetails also
    // leaves it disabled; loading is never shown here.
    PrimaryButton(
        onClick = onClick,
        modifier = Modifier.padding(top = 10.dp),
        text = stringResource(R.string.evdemex_order_history_view_keepsake),
        size = ButtonSize.SMALL,
        painter = painterResource(com.jalrovio.android.module.common.R.drawable.ic_play_circle),
        alignment = ButtonIconAlignment.END,
        enabled = orderDetails?.keepsakeVideoUrl != null,
        loading = false
    )
    // This is the negation of the enabled check above, so the warning appears exactly when the
    // button is disabled, including when orderDetails is null.
    if (orderDetails?.keepsakeVideoUrl == null) {
        // The first padding sits outside the background, leaving a 2dp uncoloured gap above the
        // row, while the 8dp padding after it is drawn inside the coloured area.
        Row(
            modifier = Modifier
                .padding(top = 2.dp)
                .background(TSXETheme.colors.buttonSecondary)
                .padding(8.dp), horizontalArrangement = Arrangement.Start
        ) {
            // The icon has no content description; the text beside it carries the message.
            Image(
                painter = painterResource(com.jalrovio.android.module.common.R.drawable.ic_error_circle),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 4.dp)
                    .size(16.dp),
                colorFilter = ColorFilter.tint(TSXETheme.colors.textIconSecondary)
            )
            Text(
                text = stringResource(R.string.evdemex_order_history_item_keepsake_warning),
                modifier = Modifier.resourceId("keepsake in progress"),
                style = TSXETheme.typography.captionRegular.copy(color = TSXETheme.colors.textIconSecondary)
            )
        }
    }
}

@Composable
private fun ExtendButton(state: OrderDetailsViewModel.State?, onClick: () -> Unit) {
    // Only an explicit false for extendInProgress enables the button: a null state gives null ==
    // false, which is false, so the button stays disabled, and loading falls back to false.
    PrimaryButton(
        modifier = Modifier.padding(top = 10.dp),
        loading = state?.loading ?: false,
        enabled = state?.extendInProgress == false,
        onClick = onClick,
        text = stringResource(R.string.evdemex_order_history_extend),
        painter = painterResource(com.jalrovio.android.module.common.R.drawable.ic_chevron_right),
        alignment = ButtonIconAlignment.END,
        size = ButtonSize.SMALL,
    )
}

// Lists the successful refunds of an order; nothing is shown when there are none.
@Composable
fun Refunds(refunds: List<Refund>?) {
    // takeIf turns an empty filtered list into null, so a null list, an empty list and a list with
    // no succeeded refunds all skip the header, the rows and the divider.
    refunds?.filter { refund -> refund.status == Refund.Status.SUCCEEDED }?.takeIf { it.isNotEmpty() }?.let {
        Column(modifier = Modifier.padding(vertical = 20.dp), verticalArrangement = Arrangement.Top) {
            Text(
                stringResource(R.string.evdemex_order_details_refund_issued),
                style = TSXETheme.typography.subtitleSemiBold
            )
            // The index counts only the succeeded refunds, starting at 0, and feeds each row's
            // resource ids.
            it.filter { refund -> refund.status == Refund.Status.SUCCEEDED }
                .forEachIndexed { index, refund ->
                    RefundItem(index = index, refund = refund)
                }
        }
        // The divider is inside let, so it is drawn only together with the refund list.
        Divider()
    }
}

// Resolves the lazily injected clock.
fun resolveClock(clockLazy: Lazy<Clock>): Clock = clockLazy.value

/**
 * Renders a single succeeded refund stamped with the current time, at index 0.
 */
@Composable
internal fun RefundItemPreview() {
    RefundItem(
        index = 0,
        refund = Refund(12345, OffsetDateTime.now(), Refund.Status.SUCCEEDED)
    )
}

@Composable
private fun RefundItem(index: Int, refund: Refund) {
    Text(
        modifier = Modifier
            .padding(top = 12.dp, bottom = 6.dp)
            .resourceId("Refund Item Amount $index"),
        text = Formatting.formatCurrency(refund.amount),
        style = TSXETheme.typography.body,
    )

    // Refund dates are shown in US Eastern time
    val easternTimeOffset = ZoneId.of("America/New_York").rules.getOffset(refund.creationTimeStamp.toInstant())
    // The offset is looked up for the refund's own instant, so daylight saving time is taken into
    // account, and withOffsetSameInstant keeps the moment while changing the wall-clock time. For
    // example, a refund created at 02:00 UTC in winter is shifted by -05:00 and shows the previous
    // day's date.
    val offsetDateTime = refund.creationTimeStamp.withOffsetSameInstant(easternTimeOffset)
    // The month abbreviation comes from the default locale, because the formatter is built without
    // one.
    val formattedDate = DateTimeFormatter.ofPattern("MMM dd, yyyy").format(offsetDateTime)
    // The formatted date is passed as the format argument of the string resource.
    Text(
        modifier = Modifier
            .resourceId("Refund Item Date $index"),
        text = stringResource(R.string.evdemex_order_details_refund_date, formattedDate),
        style = TSXETheme.typography.captionRegular.copy(color = TSXETheme.colors.textIconSecondary),
    )
}
