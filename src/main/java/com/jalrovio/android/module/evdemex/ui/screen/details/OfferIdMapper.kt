/*
 * Maps a ProductOffer to its id, for use wherever a (ProductOffer) -> String function is expected.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import com.jalrovio.android.module.evdemex.data.ProductOffer

internal object OfferIdMapper : (ProductOffer) -> String {
    override fun invoke(offer: ProductOffer): String {
        return offer.id
    }
}
