/*
 * Fixed preview data: two products, one air-time layout with four time-slot columns, and an empty
 * inventory list.
 */
package com.jalrovio.android.module.evdemex.ui.screen.timeslotselection.dailytimeslotselection

import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.data.ProductInventory

/** Example values for the previews in this package. */
object EvdeMexStub {
    val EXAMPLE_LIVE_NORTHEAST_VALIANTS_PRODUCT = EvdeMexProduct(id = "northeast-valiants", shortDescription = "Northeast Valiants", videoDuration = 15_000, photoSelectionLimit = 5)
    val EXAMPLE_LIVE_CENTERLINK_AIR_TIME_DETAILS = EvdeMexProduct.AirTimeDetails(timeSlotColumnCount = 4)
    /**
     * fallbackProductId matches the id of EXAMPLE_LIVE_NORTHEAST_VALIANTS_PRODUCT, so the two
     * stubs refer to each other.
     */
    val EXAMPLE_LIVE_CENTERLINK_PRODUCT = EvdeMexProduct(
        id = "centerlink", shortDescription = "Centerlink", videoDuration = 15_000, photoSelectionLimit = 5,
        fallbackProductId = "northeast-valiants", airTimeDetails = EXAMPLE_LIVE_CENTERLINK_AIR_TIME_DETAILS,
    )
    /**
     * An empty list, for previewing the state with no time slots.
     */
    val EXAMPLE_PRODUCT_INVENTORY_EMPTY = emptyList<ProductInventory>()
}
