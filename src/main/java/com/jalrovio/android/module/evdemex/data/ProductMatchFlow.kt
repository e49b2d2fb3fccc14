/*
 * Maps each emitted product list to its first product with productId, or null.
 */
package com.jalrovio.android.module.evdemex.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

fun Flow<List<EvdeMexProduct>>.match(productId: String?): Flow<EvdeMexProduct?> =
    map { it.productWithId(productId) }
