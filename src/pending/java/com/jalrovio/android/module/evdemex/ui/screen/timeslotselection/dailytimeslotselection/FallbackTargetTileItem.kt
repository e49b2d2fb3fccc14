/*
 * Lazy-list item that shows FallbackTargetTile with the product's fallback product id and, from
 * its air-time details, the fallback target details and confirmation alert.
 */
package com.jalrovio.android.module.evdemex.ui.screen.timeslotselection.dailytimeslotselection

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct

class FallbackTargetTileItem(private val product: EvdeMexProduct) {
    @Composable
    fun LazyItemScope.Content() {
        FallbackTargetTile(product.fallbackProductId, product.airTimeDetails.fallbackTargetDetails, product.airTimeDetails.confirmationAlert)
    }
}
