/*
 * Renders the header strip of another product's tile, with an optional hour range on the left and
 * a formatted price on the right. The Row's modifier chain applies the outer inset and surface
 * backdrop first, then the 40dp tinted, bordered strip inside them. Because of that order, each
 * background covers a different area. Resource ids embed the product id so each header and its
 * labels can be located.
 */
package com.jalrovio.android.module.evdemex.ui.screen.timeslotselection.dailytimeslotselection

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.ui.utils.Formatting

import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Every input except price is nullable; when product is null, Kotlin's string templates put the
 * text "null" into each resource id.
 */
@Composable
fun OtherProductTileHeaderView(
    product: EvdeMexProduct?,
    startTime: LocalDateTime?,
    endTime: LocalDateTime?,
    price: Int
) {
    // Only the top corners are rounded, and the same shape bounds both the translucent grey fill
    // and the border.
    val shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
    Row(

        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .background(TSXETheme.colors.surface0)
            .padding(top = 10.dp)
            .height(40.dp)
            .background(Color(0.527f, 0.527f, 0.527f, 0.1f), shape)
            .border(1.dp, TSXETheme.colors.buttonSecondary, shape)
            .border(1.dp, TSXETheme.colors.buttonSecondary, shape)
            .padding(horizontal = 16.dp)
            .resourceId(
                "Other Product Tile Header - ${product?.id}"
            ),
        horizontalArrangement = Arrangement.Start,
    ) {
        // The time label is omitted unless both bounds are present, while the price is still
        // shown.
        if (startTime != null && endTime != null) {
            // The end label is endTime plus one hour, so with pattern "h a" in an English locale,
            // a start of 14:00 and an end of 15:00 read "2 PM" and "4 PM".
            Text(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .resourceId(
                        "Group Title Product ${product?.id}"
                    ),
                text = stringResource(
                    id = R.string.evdemex_checkout_air_time_other_product_tile_time,
                    startTime.format(DateTimeFormatter.ofPattern("h a")),
                    endTime.plusHours(1).format(DateTimeFormatter.ofPattern("h a"))
                ),
                style = TSXETheme.typography.button,
            )
        }

        // The weighted spacer takes the leftover width and pushes the price to the right edge,
        // whether or not the time label is present.
        Spacer(modifier = Modifier.Companion.weight(1f))

        // The price is centred vertically in the 40dp row, matching the time label.
        Text(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .resourceId(
                    "Group Price Product ${product?.id}"
                ),
            text = Formatting.formatCurrency(price),
            style = TSXETheme.typography.body,
        )
    }
}
