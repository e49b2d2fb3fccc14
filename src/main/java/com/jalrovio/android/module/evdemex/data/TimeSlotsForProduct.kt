/*
 * Collects the time slot groups of every inventory entry for productId, in list order; empty if
 * none match.
 */
package com.jalrovio.android.module.evdemex.data

fun TimeSlotsForProduct(products: List<ProductInventory>, productId: String) =
    products.filter { it.productId == productId }.flatMap { it.timeSlotGroups }
