/*
 * Finds the catalog entry for a product id and converts it, with the translations and variants,
 * into a product.
 */
package com.jalrovio.android.module.evdemex.data

import com.jalrovio.android.module.evdemex.data.realm.ProductCatalog
import com.jalrovio.android.module.evdemex.data.realm.toProduct

import io.realm.kotlin.ext.isValid

/**
 * Builds the product with the given id from the valid catalog entries.
 */
class ProductCombiner :
    suspend (String, List<ProductCatalog>, List<EvdeMexTranslation>, List<ProductVariantRealm>) -> EvdeMexProduct? {

    override suspend fun invoke(
        productId: String,
        catalogs: List<ProductCatalog>,
        translations: List<EvdeMexTranslation>,
        variants: List<ProductVariantRealm>,
    ): EvdeMexProduct? {
        // Invalid Realm objects are skipped; the first matching entry wins, and no match or empty
        // catalogs yield null.
        return catalogs
            .filter { it.isValid() }
            .firstOrNull { it.productId == productId }
            ?.toProduct(translations, variants)
    }
}
