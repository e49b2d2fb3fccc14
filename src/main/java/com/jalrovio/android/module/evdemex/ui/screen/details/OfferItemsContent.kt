/*
 * Draws one lazy-list row as an OfferBanner for the ProductOffer at the given index. The banner is
 * padded 16dp at the sides, 12dp above and 4dp below.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.evdemex.data.ProductOffer

/**
 * 方案橫幅清單。
 */
class OfferItemsContent(
    private val items: List<*>
) {

    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        // Any element that is not a ProductOffer makes the cast throw.
        val item = items[index] as ProductOffer
        OfferBanner(
            offer = item,
            modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 4.dp)
        )
    }
}
