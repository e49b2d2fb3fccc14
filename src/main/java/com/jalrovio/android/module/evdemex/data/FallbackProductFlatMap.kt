package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

// Emits the product whose id is the given fallback product id, or null if there is none.
suspend fun FlowCollector<EvdeMexProduct?>.FallbackProductFlatMap(repository: EvdeMexRepository, productId: String?) =
    emitAll(repository.products().match(productId))
