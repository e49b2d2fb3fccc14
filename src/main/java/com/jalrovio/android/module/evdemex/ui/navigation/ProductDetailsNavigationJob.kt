package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.navigation.NavOptionsBuilder
import kotlinx.coroutines.flow.firstOrNull

// Selects the product and opens its details only if it is among the known products.
suspend fun ProductDetailsNavigationJob(
    navigator: EvdeMexNavigator,
    productId: String?,
    navOptions: ((NavOptionsBuilder) -> Unit)?
) {
    // Snapshot of the first emission only. An empty flow yields null, and nothing happens.
    // productId is compared against product ids.
    navigator.evdeMexRepository.products().firstOrNull()?.map { it.id }
        ?.let { productIds ->
            if (productIds.contains(productId)) {
                // The product must be set before navigating, because the Details route carries no
                // id.
                navigator.evdeMexRepository.currentProductId = productId
                navigator.navigate(EvdeMexRoute.Details(), navOptions)
            }
        }
}
