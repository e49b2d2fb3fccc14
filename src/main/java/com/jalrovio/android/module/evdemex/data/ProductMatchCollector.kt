/*
 * Gives the first product with the given id, or null when none matches.
 */
package com.jalrovio.android.module.evdemex.data

fun List<EvdeMexProduct>.productWithId(productId: String?): EvdeMexProduct? =
    firstOrNull { it.id == productId }
