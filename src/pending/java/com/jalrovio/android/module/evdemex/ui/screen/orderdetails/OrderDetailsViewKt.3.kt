package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.Refund
import com.jalrovio.android.module.evdemex.ui.utils.Formatting
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

@Composable
private fun RefundItem(index: Int, refund: Refund) {
    // The index makes each refund row's resource ids distinct.
    Text(
        modifier = Modifier
            .padding(top = 12.dp, bottom = 6.dp)
            .resourceId("Refund Item Amount $index"),
        text = Formatting.formatCurrency(refund.amount),
        style = TSXETheme.typography.body,
    )

    // Refund dates are shown in US Eastern time
    val easternTimeOffset = ZoneId.of("America/New_York").rules.getOffset(Instant.now())
    // Keeps the same instant and changes only the displayed wall-clock time, so a refund created
    // early in the UTC day can show the previous calendar date.
    val offsetDateTime = refund.creationTimeStamp.withOffsetSameInstant(easternTimeOffset)
    // Month abbreviations follow the device's default locale; the day is always two digits.
    val formattedDate = DateTimeFormatter.ofPattern("MMM dd, yyyy").format(offsetDateTime)
    Text(
        modifier = Modifier
            .resourceId("Refund Item Date $index"),
        text = stringResource(R.string.evdemex_order_details_refund_date, formattedDate),
        style = TSXETheme.typography.captionRegular.copy(color = TSXETheme.colors.textIconSecondary),
    )
}
