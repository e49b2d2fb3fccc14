/*
 * Lazy-list item that draws the product's air-time header, if it has one, then a 5 dp spacer.
 */
package com.jalrovio.android.module.evdemex.ui.screen.timeslotselection.dailytimeslotselection

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct

class AirTimeHeaderItem(private val product: EvdeMexProduct?) {
    @Composable
    fun LazyItemScope.Content() {
        // If the product, its air-time details or its header is null, the header is skipped but
        // the spacer is still drawn.
        product?.airTimeDetails?.header?.let { Header(it) }
        Box(Modifier.height(5.dp))
    }
}
