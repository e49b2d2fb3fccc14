package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.ui.component.Divider
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.Refund
import org.threeten.bp.OffsetDateTime

// Lists the successful refunds of an order; nothing is shown when there are none.
@Composable
fun Refunds(refunds: List<Refund>?) {
    // A null list and an empty list are treated alike.
    refunds?.takeIf { it.isNotEmpty() }?.let {
        Column(modifier = Modifier.padding(vertical = 20.dp), verticalArrangement = Arrangement.Top) {
            Text(
                stringResource(R.string.evdemex_order_details_refund_issued),
                style = TSXETheme.typography.subtitleSemiBold
            )
            // Indices count only the succeeded refunds, so a skipped refund leaves no gap in the
            // numbering passed to RefundItem.
            it.filter { refund -> refund.status == Refund.Status.SUCCEEDED }
                .forEachIndexed { index, refund ->
                    RefundItem(index = index, refund = refund)
                }
        }
        // The divider sits outside the column, below it, and is drawn only when the column is.
        Divider()
    }
}

// Resolves the lazily injected clock.
fun resolveClock(clockLazy: Lazy<Clock>): Clock = clockLazy.value

@Composable
private fun RefundItemPreview() {
    RefundItem(
        index = 0,
        refund = Refund(12345, OffsetDateTime.now(), Refund.Status.SUCCEEDED)
    )
}
