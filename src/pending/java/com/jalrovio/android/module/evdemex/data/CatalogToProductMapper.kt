/*
 * Turns product catalogs into products, skipping Realm objects that are no longer valid and
 * catalogs whose conversion returns null; the translations and extras are passed to each
 * conversion.
 */
package com.jalrovio.android.module.evdemex.data

import com.jalrovio.android.module.evdemex.data.realm.ProductCatalog
import com.jalrovio.android.module.evdemex.data.realm.toProduct
import io.realm.kotlin.ext.isValid

internal class CatalogToProductMapper {
    suspend operator fun invoke(
        catalogs: List<ProductCatalog>,
        translations: List<Any>,
        extras: List<Any>
    ): List<EvdeMexProduct> = catalogs
        .filter { it.isValid() }
        .mapNotNull { it.toProduct(translations, extras) }
}
