/*
 * Lazy-list item showing another product's tile; a tap passes that product's id to onProductClick.
 */
package com.jalrovio.android.module.evdemex.ui.screen.timeslotselection.dailytimeslotselection

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct

class OtherProductTileItem(private val product: EvdeMexProduct, private val onProductClick: (String) -> Unit) {
    @Composable
    fun LazyItemScope.Content() {
        // The view gets a callback with no arguments, which supplies this product's id.
        OtherProductTileContentView(product, { onProductClick(product.id) })
    }
}
