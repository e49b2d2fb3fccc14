/*
 * Maps each emitted product list to the fallback id of the repository's current product, or null.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

fun Flow<List<EvdeMexProduct>>.fallbackProductId(repository: EvdeMexRepository): Flow<String?> =
    map { it.currentFallbackProductId(repository) }
